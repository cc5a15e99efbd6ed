/*
 * Binds the fragment's etText field to the EditText with id etText in the given view, and nulls it
 * again on unbind.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaEditWikiPageFragment_ViewBinding implements Unbinder {
  private TaigaEditWikiPageFragment target;

  @UiThread
  public TaigaEditWikiPageFragment_ViewBinding(TaigaEditWikiPageFragment target, View source) {
    this.target = target;

    target.etText = Utils.findRequiredViewAsType(source, R.id.etText, "field 'etText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaEditWikiPageFragment target = this.target;
    // A binding can be cleared once: target is nulled first, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etText = null;
  }
}
