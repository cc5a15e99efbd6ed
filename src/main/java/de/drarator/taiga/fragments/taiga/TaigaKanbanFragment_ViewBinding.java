/*
 * Binds the Kanban fragment's expandable list to its field with Butterknife: the constructor finds
 * the view in the source view and stores it on the target, and unbind() later clears both that
 * field and the stored target.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaKanbanFragment_ViewBinding implements Unbinder {
  private TaigaKanbanFragment target;

  @UiThread
  public TaigaKanbanFragment_ViewBinding(TaigaKanbanFragment target, View source) {
    this.target = target;

    target.elvKanban = Utils.findRequiredViewAsType(source, R.id.elvKanban, "field 'elvKanban'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaKanbanFragment target = this.target;
    // Because the first unbind() nulls the stored target, a second call throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elvKanban = null;
  }
}
