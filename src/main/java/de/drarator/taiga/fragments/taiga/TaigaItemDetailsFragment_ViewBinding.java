/*
 * Binds the seven detail views of a TaigaItemDetailsFragment to its fields, failing if any view is
 * missing or has the wrong type. No listeners are attached, so unbind only nulls the fields, and a
 * second unbind call throws.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaItemDetailsFragment_ViewBinding implements Unbinder {
  private TaigaItemDetailsFragment target;

  @UiThread
  public TaigaItemDetailsFragment_ViewBinding(TaigaItemDetailsFragment target, View source) {
    this.target = target;

    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", TextView.class);
    target.tvModified = Utils.findRequiredViewAsType(source, R.id.tvModified, "field 'tvModified'", TextView.class);
    target.tvFinished = Utils.findRequiredViewAsType(source, R.id.tvFinished, "field 'tvFinished'", TextView.class);
    // The field name and view id differ: ivAuthor is filled from the view with id ivAvatar.
    target.ivAuthor = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAuthor'", ImageView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tvAuthor, "field 'tvAuthor'", TextView.class);
    target.tvDesctiption = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDesctiption'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaItemDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatus = null;
    target.tvStart = null;
    target.tvModified = null;
    target.tvFinished = null;
    target.ivAuthor = null;
    target.tvAuthor = null;
    target.tvDesctiption = null;
  }
}
