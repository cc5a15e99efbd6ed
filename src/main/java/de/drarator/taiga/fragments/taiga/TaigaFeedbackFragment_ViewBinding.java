/*
 * Connects TaigaFeedbackFragment to its layout: the constructor finds the container, button and
 * two text fields in the source view, assigns them to the fragment's fields, and sends clicks on
 * the send button to onSendClicked. unbind undoes this by nulling those fields and the click
 * listener, and may run only once.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

import org.apmem.tools.layouts.FlowLayout;

public class TaigaFeedbackFragment_ViewBinding implements Unbinder {
  private TaigaFeedbackFragment target;

  private View btnSendView;

  @UiThread
  public TaigaFeedbackFragment_ViewBinding(final TaigaFeedbackFragment target, View source) {
    this.target = target;

    View view;
    target.llFiles = Utils.findRequiredViewAsType(source, R.id.llFiles, "field 'llFiles'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onSendClicked'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", Button.class);
    // Kept so unbind can detach the listener from the same view.
    btnSendView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls onSendClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClicked();
      }
    });
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaFeedbackFragment target = this.target;
    // Target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llFiles = null;
    target.btnSend = null;
    target.etEmail = null;
    target.etDescription = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
