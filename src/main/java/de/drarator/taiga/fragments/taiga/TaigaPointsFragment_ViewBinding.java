/*
 * Binds the list view of TaigaPointsFragment from the inflated layout and clears that binding
 * again on unbind.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaPointsFragment_ViewBinding implements Unbinder {
  private TaigaPointsFragment target;

  @UiThread
  public TaigaPointsFragment_ViewBinding(TaigaPointsFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks R.id.lvPoints or if that view is not a ListView.
    target.lvPoints = Utils.findRequiredViewAsType(source, R.id.lvPoints, "field 'lvPoints'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaPointsFragment target = this.target;
    // A second unbind fails fast, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvPoints = null;
  }
}
