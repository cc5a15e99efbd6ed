/*
 * Connects AdminMembersFragment to its layout: it finds rwTeam and stores it in mRwTeam, and
 * routes clicks on btnFab to onAddClick. unbind reverses both steps and may only run once for each
 * binding.
 */
package de.drarator.taiga.fragments.taiga.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class AdminMembersFragment_ViewBinding implements Unbinder {
  private AdminMembersFragment target;

  private View btnFab;

  @UiThread
  public AdminMembersFragment_ViewBinding(final AdminMembersFragment target, View source) {
    this.target = target;

    View view;
    // The required lookup fails with the quoted field name if the view is missing or has another
    // type.
    target.mRwTeam = Utils.findRequiredViewAsType(source, R.id.rwTeam, "field 'mRwTeam'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnFab, "method 'onAddClick'");
    btnFab = view;
    // A debouncing listener filters out rapid repeat taps before calling onAddClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminMembersFragment target = this.target;
    // A second unbind call throws instead of clearing views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRwTeam = null;

    btnFab.setOnClickListener(null);
    btnFab = null;
  }
}
