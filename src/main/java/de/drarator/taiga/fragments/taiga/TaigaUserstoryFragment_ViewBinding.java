/*
 * Connects the fragment's list, refresh layout and floating button to the views in its inflated
 * layout and sends button clicks to onFabClicked. The constructor looks each view up by id, and
 * the required lookups fail if a view is missing or of the wrong type. The button listener
 * debounces clicks before calling the fragment. unbind clears the fragment's fields and the
 * listener, and may run only once.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;
import de.drarator.taiga.views.ListViewPageNavigation;

public class TaigaUserstoryFragment_ViewBinding implements Unbinder {
  private TaigaUserstoryFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field has been cleared.
   */
  private View btnFabView;

  @UiThread
  public TaigaUserstoryFragment_ViewBinding(final TaigaUserstoryFragment target, View source) {
    this.target = target;

    View view;
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListViewPageNavigation.class);
    target.srLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'srLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnFab, "field 'btnFab' and method 'onFabClicked'");
    target.btnFab = Utils.castView(view, R.id.btnFab, "field 'btnFab'", FloatingActionButton.class);
    btnFabView = view;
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
    TaigaUserstoryFragment target = this.target;
    // A second unbind throws, since target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
    target.srLayout = null;
    target.btnFab = null;

    btnFabView.setOnClickListener(null);
    btnFabView = null;
  }
}
