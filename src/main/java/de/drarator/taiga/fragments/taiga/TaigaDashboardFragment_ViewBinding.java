/*
 * Binds the dashboard fragment's list, auth button and swipe-refresh layout from its root view,
 * and sends auth-button clicks to onClickAuth through a debouncing listener. unbind undoes all of
 * it.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaDashboardFragment_ViewBinding implements Unbinder {
  private TaigaDashboardFragment target;

  /**
   * Kept only so unbind can remove the click listener set on the auth button.
   */
  private View view2131230784;

  @UiThread
  public TaigaDashboardFragment_ViewBinding(final TaigaDashboardFragment target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lvDashBoard, "field 'mListView'", ListView.class);
    // The button is looked up once and used for both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.btnDashAuth, "field 'mBtnAuth' and method 'onClickAuth'");
    target.mBtnAuth = Utils.castView(view, R.id.btnDashAuth, "field 'mBtnAuth'", Button.class);
    view2131230784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAuth();
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaDashboardFragment target = this.target;
    // unbind may run once; a second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mBtnAuth = null;
    target.mRefreshLayout = null;

    // Removing the listener drops its captured reference to the fragment.
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
  }
}
