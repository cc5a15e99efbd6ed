/*
 * Butter Knife binding that assigns the dialog's header and options layouts from the inflated view
 * to the fragment's fields. unbind sets them to null and throws if it is called a second time. No
 * click listeners are bound here, so unbind has none to detach.
 */
package de.drarator.taiga.fragments.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class SubscribeDialogFragment_ViewBinding implements Unbinder {
  private SubscribeDialogFragment target;

  @UiThread
  public SubscribeDialogFragment_ViewBinding(SubscribeDialogFragment target, View source) {
    this.target = target;

    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", LinearLayout.class);
    target.mLlOptions = Utils.findRequiredViewAsType(source, R.id.llOptions, "field 'mLlOptions'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
    target.mLlOptions = null;
  }
}
