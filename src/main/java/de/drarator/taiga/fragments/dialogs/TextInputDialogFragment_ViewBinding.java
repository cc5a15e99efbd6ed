/*
 * Connects a TextInputDialogFragment to its layout: the constructor finds the text field and title
 * in the source view and stores them in the fragment, then wires the OK and Cancel buttons to
 * onLoginClicked and onCancelClicked. It keeps both button views so that unbind can detach their
 * listeners, and unbind may run only once.
 */
package de.drarator.taiga.fragments.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TextInputDialogFragment_ViewBinding implements Unbinder {
  private TextInputDialogFragment target;

  private View view2131230803;

  private View view2131230783;

  @UiThread
  public TextInputDialogFragment_ViewBinding(final TextInputDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the field text, if the id is
    // absent or the view has another type, so the layout must contain these ids.
    target.mEtText = Utils.findRequiredViewAsType(source, R.id.etText, "field 'mEtText'", EditText.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onLoginClicked'");
    view2131230803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelClicked'");
    view2131230783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextInputDialogFragment target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtText = null;
    target.mTvTitle = null;

    view2131230803.setOnClickListener(null);
    view2131230803 = null;
    view2131230783.setOnClickListener(null);
    view2131230783 = null;
  }
}
