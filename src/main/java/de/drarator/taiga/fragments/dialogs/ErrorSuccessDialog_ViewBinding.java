/*
 * Connects ErrorSuccessDialog to its inflated view: finds both buttons and both panels by id,
 * stores them in the fragment's fields and sends clicks on either button to onViewClicked with the
 * clicked view. unbind clears those fields and detaches both listeners, and throws if called a
 * second time.
 */
package de.drarator.taiga.fragments.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class ErrorSuccessDialog_ViewBinding implements Unbinder {
  private ErrorSuccessDialog target;

  private View btnOkView;

  private View btnOk2View;

  @UiThread
  public ErrorSuccessDialog_ViewBinding(final ErrorSuccessDialog target, View source) {
    this.target = target;

    View view;
    // The view is looked up once, then both cast into the field and given the click listener.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'mBtnOk' and method 'onViewClicked'");
    target.mBtnOk = Utils.castView(view, R.id.btnOk, "field 'mBtnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets onViewClicked branch on its id.
        target.onViewClicked(p0);
      }
    });
    // The panels are looked up with their type checked; a missing id or a wrong type raises an
    // exception naming the field.
    target.mLlSuccess = Utils.findRequiredViewAsType(source, R.id.llSuccess, "field 'mLlSuccess'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnOk2, "field 'mBtnOk2' and method 'onViewClicked'");
    target.mBtnOk2 = Utils.castView(view, R.id.btnOk2, "field 'mBtnOk2'", Button.class);
    btnOk2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlError = Utils.findRequiredViewAsType(source, R.id.llError, "field 'mLlError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorSuccessDialog target = this.target;
    // Guards against a second unbind, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnOk = null;
    target.mLlSuccess = null;
    target.mBtnOk2 = null;
    target.mLlError = null;

    // Listeners are detached so the buttons no longer call into the fragment after unbinding.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnOk2View.setOnClickListener(null);
    btnOk2View = null;
  }
}
