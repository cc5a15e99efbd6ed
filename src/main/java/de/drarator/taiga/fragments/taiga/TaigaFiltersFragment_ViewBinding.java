/*
 * Binds a TaigaFiltersFragment's views to its fields, forwards text changes in the title field to
 * onTextChanged, and forwards clicks on the add-custom-filter row to onAddCustomFilterClicked. The
 * constructor looks up each view under the given source view and fails if a view is missing or has
 * the wrong type. The two views that carry listeners are also kept in fields of this binding, so
 * unbind can detach exactly the watcher and listener it attached. unbind then clears every bound
 * field and may run only once.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaFiltersFragment_ViewBinding implements Unbinder {
  private TaigaFiltersFragment target;

  private View view2131230892;

  /**
   * The same watcher instance is kept because removeTextChangedListener only removes the exact
   * object that was added.
   */
  private TextWatcher view2131230892TextWatcher;

  private View view2131230975;

  @UiThread
  public TaigaFiltersFragment_ViewBinding(final TaigaFiltersFragment target, View source) {
    this.target = target;

    View view;
    target.rvActiveFilterList = Utils.findRequiredViewAsType(source, R.id.rvActiveFilterList, "field 'rvActiveFilterList'", RecyclerView.class);
    target.rvFilterList = Utils.findRequiredViewAsType(source, R.id.rvFilterList, "field 'rvFilterList'", RecyclerView.class);
    target.rvCustomFilterList = Utils.findRequiredViewAsType(source, R.id.rvCustomFilterList, "field 'rvCustomFilterList'", RecyclerView.class);
    target.llCustomFilterList = Utils.findRequiredViewAsType(source, R.id.llCustomFilterList, "field 'llCustomFilterList'", LinearLayout.class);
    // Looked up as a plain View first because it is both stored in a field and given a watcher;
    // the description names both, so an error message covers each use.
    view = Utils.findRequiredView(source, R.id.etTitle, "field 'etTitle' and method 'onTextChanged'");
    target.etTitle = Utils.castView(view, R.id.etTitle, "field 'etTitle'", EditText.class);
    view2131230892 = view;
    // Only onTextChanged forwards to the fragment, with no arguments, so the fragment must read
    // the current text itself; the other two callbacks do nothing.
    view2131230892TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131230892TextWatcher);
    view = Utils.findRequiredView(source, R.id.llAddCustomFilter, "field 'llAddCustomFilter' and method 'onAddCustomFilterClicked'");
    target.llAddCustomFilter = Utils.castView(view, R.id.llAddCustomFilter, "field 'llAddCustomFilter'", LinearLayout.class);
    view2131230975 = view;
    // Butterknife's debouncing listener drops rapid repeat clicks, so a burst of taps does not run
    // the handler several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCustomFilterClicked();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaFiltersFragment target = this.target;
    // Nulling target first turns a second unbind call into this exception instead of a silent
    // repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvActiveFilterList = null;
    target.rvFilterList = null;
    target.rvCustomFilterList = null;
    target.llCustomFilterList = null;
    target.etTitle = null;
    target.llAddCustomFilter = null;
    target.scrollView = null;

    ((TextView) view2131230892).removeTextChangedListener(view2131230892TextWatcher);
    view2131230892TextWatcher = null;
    view2131230892 = null;

    view2131230975.setOnClickListener(null);
    view2131230975 = null;
  }
}
