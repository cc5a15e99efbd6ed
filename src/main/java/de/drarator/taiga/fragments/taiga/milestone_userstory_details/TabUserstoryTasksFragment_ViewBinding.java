/*
 * Connects TabUserstoryTasksFragment's list, refresh layout and floating button fields to views in
 * its inflated layout, and routes button clicks to addTask. The constructor throws if a required
 * view is missing or has the wrong type. unbind clears the fields and the listener and may run
 * only once.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TabUserstoryTasksFragment_ViewBinding implements Unbinder {
  private TabUserstoryTasksFragment target;

  /**
   * The button view is kept so unbind can detach its click listener.
   */
  private View btnFabView;

  @UiThread
  public TabUserstoryTasksFragment_ViewBinding(final TabUserstoryTasksFragment target,
      View source) {
    this.target = target;

    View view;
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
    target.srLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'srLayout'", SwipeRefreshLayout.class);
    // The view is looked up once and used both for the field and for the listener.
    view = Utils.findRequiredView(source, R.id.btnFab, "field 'btnFab' and method 'addTask'");
    target.btnFab = Utils.castView(view, R.id.btnFab, "field 'btnFab'", FloatingActionButton.class);
    btnFabView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // opens the add screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTask();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TabUserstoryTasksFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
    target.srLayout = null;
    target.btnFab = null;

    btnFabView.setOnClickListener(null);
    btnFabView = null;
  }
}
