/*
 * Binds five views of the drag-and-drop kanban fragment from its root view into the fragment's
 * fields and nulls them again on unbind. No click listeners are set, so unbind has only fields to
 * clear.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaDnDKanbanFragment_ViewBinding implements Unbinder {
  private TaigaDnDKanbanFragment target;

  @UiThread
  public TaigaDnDKanbanFragment_ViewBinding(TaigaDnDKanbanFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type, naming the field in the
    // message.
    target.vpDraggable = Utils.findRequiredViewAsType(source, R.id.vpDraggable, "field 'vpDraggable'", ViewPager.class);
    target.llSlider = Utils.findRequiredViewAsType(source, R.id.llSlider, "field 'llSlider'", LinearLayout.class);
    target.llStatusContainer = Utils.findRequiredViewAsType(source, R.id.llStatusContainer, "field 'llStatusContainer'", LinearLayout.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.llStatus, "field 'llStatus'", RelativeLayout.class);
    target.btnQuickStatus = Utils.findRequiredViewAsType(source, R.id.btnQuickStatus, "field 'btnQuickStatus'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaDnDKanbanFragment target = this.target;
    // unbind may run once; later calls throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated call fail at the check above.
    this.target = null;

    target.vpDraggable = null;
    target.llSlider = null;
    target.llStatusContainer = null;
    target.llStatus = null;
    target.btnQuickStatus = null;
  }
}
