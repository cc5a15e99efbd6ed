/*
 * Connects TabUserstoryWatcherFragment's list and floating button fields to views in its inflated
 * layout, and routes button clicks to callWatchersDialog. Missing views or views of the wrong type
 * throw during construction, and unbind clears the fields and detaches the listener, running only
 * once.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TabUserstoryWatcherFragment_ViewBinding implements Unbinder {
  private TabUserstoryWatcherFragment target;

  /**
   * The button view is kept so unbind can remove its listener.
   */
  private View btnFabView;

  @UiThread
  public TabUserstoryWatcherFragment_ViewBinding(final TabUserstoryWatcherFragment target,
      View source) {
    this.target = target;

    View view;
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btnFab, "field 'btnFab' and method 'callWatchersDialog'");
    target.btnFab = Utils.castView(view, R.id.btnFab, "field 'btnFab'", FloatingActionButton.class);
    btnFabView = view;
    // Debouncing drops clicks that arrive in quick succession, so rapid taps open the developer
    // dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callWatchersDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TabUserstoryWatcherFragment target = this.target;
    // Calling unbind again fails here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
    target.btnFab = null;

    btnFabView.setOnClickListener(null);
    btnFabView = null;
  }
}
