/*
 * Binds InfoDialogFragment to its inflated view: fills the title and message fields by id and
 * routes the OK button's clicks to onOkClicked. unbind clears the two fields and the listener, and
 * is allowed only once.
 */
package de.drarator.taiga.fragments.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class InfoDialogFragment_ViewBinding implements Unbinder {
  private InfoDialogFragment target;

  private View btnOkView;

  @UiThread
  public InfoDialogFragment_ViewBinding(final InfoDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The view with id tvMessage goes into the tvDescription field.
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onOkClicked'");
    // Kept only so unbind can remove the listener.
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoDialogFragment target = this.target;
    // Throws on a second unbind, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
