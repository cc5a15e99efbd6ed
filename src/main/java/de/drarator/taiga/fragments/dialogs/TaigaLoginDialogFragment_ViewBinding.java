/*
 * Butter Knife binding for the login dialog. It assigns the email and password fields, and wires
 * the login and cancel buttons to onLoginClicked and onCancelClicked through debouncing listeners.
 * Each button view is kept in its own field because the fragment has no field for it, so unbind
 * can still reach it to remove the listener. unbind clears the fields and both listeners, and
 * throws if the binding was already cleared.
 */
package de.drarator.taiga.fragments.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaLoginDialogFragment_ViewBinding implements Unbinder {
  private TaigaLoginDialogFragment target;

  private View viewBtnLogin;

  private View viewBtnCancel;

  @UiThread
  public TaigaLoginDialogFragment_ViewBinding(final TaigaLoginDialogFragment target, View source) {
    this.target = target;

    // The local variable is reused for each button lookup; each listener is attached before the
    // variable is reassigned.
    View view;
    target.etLoginEmail = Utils.findRequiredViewAsType(source, R.id.etLoginEmail, "field 'etLoginEmail'", EditText.class);
    target.etLoginPassword = Utils.findRequiredViewAsType(source, R.id.etLoginPassword, "field 'etLoginPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onLoginClicked'");
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelClicked'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaLoginDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLoginEmail = null;
    target.etLoginPassword = null;

    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
