/*
 * Binds MultipleChoiseDialogFragment to its inflated view: stores the name view and both buttons
 * in the fragment's fields, routing btn1 clicks to onDeleteClicked and btn2 clicks to
 * onBackClicked. unbind clears the three fields, detaches both listeners and throws if run twice.
 */
package de.drarator.taiga.fragments.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class MultipleChoiseDialogFragment_ViewBinding implements Unbinder {
  private MultipleChoiseDialogFragment target;

  private View btn1View;

  private View btn2View;

  @UiThread
  public MultipleChoiseDialogFragment_ViewBinding(final MultipleChoiseDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tvNickname, "field 'tvNickname'", TextView.class);
    // The view is fetched once, then cast into the field and given a listener, so field and
    // listener share one instance.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btnBtn1' and method 'onDeleteClicked'");
    target.btnBtn1 = Utils.castView(view, R.id.btn1, "field 'btnBtn1'", Button.class);
    btn1View = view;
    // The debouncing listener ignores a tap that follows another too quickly, so a double tap does
    // not send the target two results.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btnBtn2' and method 'onBackClicked'");
    target.btnBtn2 = Utils.castView(view, R.id.btn2, "field 'btnBtn2'", Button.class);
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultipleChoiseDialogFragment target = this.target;
    // A second call fails here, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNickname = null;
    target.btnBtn1 = null;
    target.btnBtn2 = null;

    // Removing the listeners stops clicks from reaching a fragment whose view fields are already
    // null.
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
  }
}
