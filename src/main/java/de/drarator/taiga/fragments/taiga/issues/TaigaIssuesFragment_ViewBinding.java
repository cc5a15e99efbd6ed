/*
 * Connects TaigaIssuesFragment to its layout. The constructor fills the fragment's swipe layout
 * and list fields and wires the floating button to onFabClicked through a debouncing listener. It
 * keeps that button in view2131230786 so that unbind can detach it.
 */
package de.drarator.taiga.fragments.taiga.issues;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaIssuesFragment_ViewBinding implements Unbinder {
  private TaigaIssuesFragment target;

  private View view2131230786;

  @UiThread
  public TaigaIssuesFragment_ViewBinding(final TaigaIssuesFragment target, View source) {
    this.target = target;

    View view;
    target.srLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'srLayout'", SwipeRefreshLayout.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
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
    TaigaIssuesFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and the listener drops the references between the fragment and the views
    // once the layout is gone.
    target.srLayout = null;
    target.lvList = null;

    view2131230786.setOnClickListener(null);
    view2131230786 = null;
  }
}
