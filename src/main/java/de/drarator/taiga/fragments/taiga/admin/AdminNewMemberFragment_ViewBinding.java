/*
 * Connects AdminNewMemberFragment to its layout: it finds the two EditTexts and the role Button
 * and stores them in the fragment's fields. It also sends btnRole clicks to onRoleClick through a
 * debouncing listener. unbind clears the fields and the click listener, and throws if the binding
 * was already cleared.
 */
package de.drarator.taiga.fragments.taiga.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class AdminNewMemberFragment_ViewBinding implements Unbinder {
  private AdminNewMemberFragment target;

  private View btnRole;

  @UiThread
  public AdminNewMemberFragment_ViewBinding(final AdminNewMemberFragment target, View source) {
    this.target = target;

    View view;
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    target.mEtInvitation = Utils.findRequiredViewAsType(source, R.id.etInvitation, "field 'mEtInvitation'", EditText.class);
    // A single lookup of btnRole serves both the mBtnRole field and the click handler; the
    // description string names both so a failure message covers either use.
    view = Utils.findRequiredView(source, R.id.btnRole, "field 'mBtnRole' and method 'onRoleClick'");
    // The view found above is cast to Button for the field, failing with the quoted name if it has
    // another type.
    target.mBtnRole = Utils.castView(view, R.id.btnRole, "field 'mBtnRole'", Button.class);
    btnRole = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRoleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminNewMemberFragment target = this.target;
    // Clearing target first makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtEmail = null;
    target.mEtInvitation = null;
    target.mBtnRole = null;

    // The listener is removed so the view no longer holds a reference to the fragment after
    // unbinding.
    btnRole.setOnClickListener(null);
    btnRole = null;
  }
}
