/*
 * Connects TaigaWikiTabFragment to its inflated layout: it fills the tab strip, pager and
 * empty-view fields and sends clicks on the create button to onClick through a debouncing
 * listener. unbind clears those fields and the listener, and a second call throws
 * IllegalStateException.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;

import de.drarator.taiga.R;

public class TaigaWikiTabFragment_ViewBinding implements Unbinder {
  private TaigaWikiTabFragment target;

  /**
   * Holds the create button so unbind can remove its listener.
   */
  private View view2131230820;

  @UiThread
  public TaigaWikiTabFragment_ViewBinding(final TaigaWikiTabFragment target, View source) {
    this.target = target;

    View view;
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mLlEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'mLlEmpty'", LinearLayout.class);
    // A required lookup throws if the layout has no such view.
    view = Utils.findRequiredView(source, R.id.btnWikiCreate, "method 'onClick'");
    view2131230820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaWikiTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a repeated unbind hits the guard above.
    this.target = null;

    target.mTabs = null;
    target.mViewPager = null;
    target.mLlEmpty = null;

    // Removing the listener means a click after unbind cannot reach a detached fragment.
    view2131230820.setOnClickListener(null);
    view2131230820 = null;
  }
}
