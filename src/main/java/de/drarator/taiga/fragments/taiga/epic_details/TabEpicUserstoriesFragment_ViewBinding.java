/*
 * Binds the list, the swipe-refresh layout and the floating button onto
 * TabEpicUserstoriesFragment, and routes taps on the button to addUserstory. unbind clears those
 * fields and removes the button's listener, and throws if it is called a second time.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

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

public class TabEpicUserstoriesFragment_ViewBinding implements Unbinder {
  private TabEpicUserstoriesFragment target;

  /**
   * Kept only so unbind can detach the button's click listener.
   */
  private View view2131230786;

  /**
   * Throws if source lacks any of the three ids or a view has another type.
   */
  @UiThread
  public TabEpicUserstoriesFragment_ViewBinding(final TabEpicUserstoriesFragment target, View source) {
    this.target = target;

    View view;
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
    target.srLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'srLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnFab, "field 'btnFab' and method 'addUserstory'");
    target.btnFab = Utils.castView(view, R.id.btnFab, "field 'btnFab'", FloatingActionButton.class);
    view2131230786 = view;
    // Debounced, so rapid repeat taps do not open the add screen several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addUserstory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TabEpicUserstoriesFragment target = this.target;
    // The target is nulled first, so a repeated unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
    target.srLayout = null;
    target.btnFab = null;

    view2131230786.setOnClickListener(null);
    view2131230786 = null;
  }
}
