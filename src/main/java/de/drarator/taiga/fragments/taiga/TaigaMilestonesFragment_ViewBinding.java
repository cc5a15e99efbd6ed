/*
 * Connects the milestones fragment to its layout. The constructor fills the list and
 * refresh-layout fields from the source view and sends clicks on the floating button to
 * onFabClicked(); unbind() undoes all of this.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaMilestonesFragment_ViewBinding implements Unbinder {
  private TaigaMilestonesFragment target;

  /**
   * Kept here so unbind() can detach the click listener, since the target has no field for the
   * button.
   */
  private View btnFab;

  @UiThread
  public TaigaMilestonesFragment_ViewBinding(final TaigaMilestonesFragment target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lvSprints, "field 'mListView'", ExpandableListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // Throws if the layout lacks this id, so any layout used with this binding must contain the
    // button.
    view = Utils.findRequiredView(source, R.id.btnFab, "method 'onFabClicked'");
    btnFab = view;
    // Butterknife's debouncing listener drops repeated clicks that arrive too quickly, so one tap
    // opens only one add-sprint screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFabClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaMilestonesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;

    btnFab.setOnClickListener(null);
    btnFab = null;
  }
}
