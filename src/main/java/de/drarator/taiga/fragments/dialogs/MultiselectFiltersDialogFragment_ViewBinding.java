/*
 * Butter Knife binding for the multiselect dialog. The constructor finds the list, title and
 * no-data views by id in the inflated layout, assigns them to the fragment's package-private
 * fields, and wires the back button to onBackClicked through a debouncing listener. unbind clears
 * those fields and the listener, and it can run only once per binding.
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

public class MultiselectFiltersDialogFragment_ViewBinding implements Unbinder {
  private MultiselectFiltersDialogFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View viewBtnBack;

  @UiThread
  public MultiselectFiltersDialogFragment_ViewBinding(final MultiselectFiltersDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.lvItems = Utils.findRequiredViewAsType(source, R.id.lvItems, "field 'lvItems'", ListView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClicked'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiselectFiltersDialogFragment target = this.target;
    // A second unbind call fails fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvItems = null;
    target.tvTitle = null;
    target.tvNoData = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
