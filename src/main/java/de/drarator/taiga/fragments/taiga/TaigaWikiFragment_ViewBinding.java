/*
 * Connects TaigaWikiFragment to its inflated layout: it fills the list view and refresh layout
 * fields and sends clicks on the floating button to onFabClicked through a debouncing listener.
 * unbind reverses this and can succeed only once.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaWikiFragment_ViewBinding implements Unbinder {
  private TaigaWikiFragment target;

  /**
   * Kept so that unbind can detach the button's click listener.
   */
  private View view2131230786;

  @UiThread
  public TaigaWikiFragment_ViewBinding(final TaigaWikiFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the view is missing; the quoted string names the field in that
    // error.
    target.lvWikiPages = Utils.findRequiredViewAsType(source, R.id.lvWikiPages, "field 'lvWikiPages'", ListView.class);
    target.srLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'srLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnFab, "method 'onFabClicked'");
    view2131230786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaWikiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind call fail at the check above.
    this.target = null;

    target.lvWikiPages = null;
    target.srLayout = null;

    view2131230786.setOnClickListener(null);
    view2131230786 = null;
  }
}
