/*
 * Connects a CustomAdapterDialogFragment to its layout: the constructor looks up the title text
 * and the item list in the given view and stores them in the fragment, and unbind sets both back
 * to null once that view is gone.
 */
package de.drarator.taiga.fragments.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class CustomAdapterDialogFragment_ViewBinding implements Unbinder {
  private CustomAdapterDialogFragment target;

  @UiThread
  public CustomAdapterDialogFragment_ViewBinding(CustomAdapterDialogFragment target, View source) {
    this.target = target;

    // Throws when the layout has no view with this id or the view is of another type; the message
    // names the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.lvItems = Utils.findRequiredViewAsType(source, R.id.lvItems, "field 'lvItems'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomAdapterDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so a second unbind fails on the check above.
    this.target = null;

    target.tvTitle = null;
    target.lvItems = null;
  }
}
