/*
 * Wires DeveloperListDialogFrament to its inflated view: looks up the list and title views by id
 * into the fragment's fields and routes back-button clicks to onBackClicked. unbind reverses this
 * by clearing the fields and the click listener, and may run only once.
 */
package de.drarator.taiga.fragments.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class DeveloperListDialogFrament_ViewBinding implements Unbinder {
  private DeveloperListDialogFrament target;

  private View btnBackView;

  @UiThread
  public DeveloperListDialogFrament_ViewBinding(final DeveloperListDialogFrament target,
      View source) {
    this.target = target;

    View view;
    target.lvItems = Utils.findRequiredViewAsType(source, R.id.lvItems, "field 'lvItems'", ListView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The button is kept in btnBackView only so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClicked'");
    btnBackView = view;
    // The debouncing listener ignores a click that follows another too quickly, so a double tap
    // does not call onBackClicked twice.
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
    DeveloperListDialogFrament target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvItems = null;
    target.tvTitle = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
