/*
 * Connects the admin screen's two buttons to the fragment's shared onClick and removes both
 * listeners on unbind. The tapped view is passed through so the fragment can switch on its id. No
 * fragment fields are assigned, because the fragment keeps no view references.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaAdminFragment_ViewBinding implements Unbinder {
  private TaigaAdminFragment target;

  private View view2131230808;

  private View view2131230816;

  @UiThread
  public TaigaAdminFragment_ViewBinding(final TaigaAdminFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnProjectInfo, "method 'onClick'");
    view2131230808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view. Passing it on is what lets onClick choose between the two
        // buttons.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTeamManaging, "method 'onClick'");
    view2131230816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. Unlike the other bindings, this one clears target directly, since
    // there are no fragment fields to null through a local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230808.setOnClickListener(null);
    view2131230808 = null;
    view2131230816.setOnClickListener(null);
    view2131230816 = null;
  }
}
