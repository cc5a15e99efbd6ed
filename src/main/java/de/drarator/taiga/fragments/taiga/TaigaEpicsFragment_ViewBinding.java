/*
 * Binds the fragment's refresh layout and expandable list to the views with ids srLayout and
 * elvEpics. It also attaches a click listener to the btnFab view that calls the fragment's
 * onFabClicked. unbind reverses all of this: it nulls the fragment fields, removes the button
 * listener and drops the stored button view. findRequiredView and findRequiredViewAsType fail when
 * the layout lacks a view.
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

public class TaigaEpicsFragment_ViewBinding implements Unbinder {
  private TaigaEpicsFragment target;

  /**
   * Kept only so that unbind can detach the click listener from this view.
   */
  private View btnFab;

  @UiThread
  public TaigaEpicsFragment_ViewBinding(final TaigaEpicsFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.elvEpics, "field 'mListView'", ExpandableListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnFab, "method 'onFabClicked'");
    btnFab = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a quick double tap calls
    // onFabClicked once.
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
    TaigaEpicsFragment target = this.target;
    // Clearing the target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mListView = null;

    // Removing the listener stops the button from calling into the fragment after unbinding.
    btnFab.setOnClickListener(null);
    btnFab = null;
  }
}
