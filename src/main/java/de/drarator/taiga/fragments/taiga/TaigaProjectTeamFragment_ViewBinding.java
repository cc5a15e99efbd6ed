/*
 * Binds the list, the filter field and the empty-data label of TaigaProjectTeamFragment. It also
 * attaches a text watcher that forwards each edit of the filter field to the fragment's
 * onTextChanged, and it undoes all of this on unbind.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaProjectTeamFragment_ViewBinding implements Unbinder {
  private TaigaProjectTeamFragment target;

  private View etNameFilterView;
  private TextWatcher etNameFilterTextWatcher;

  @UiThread
  public TaigaProjectTeamFragment_ViewBinding(final TaigaProjectTeamFragment target, View source) {
    this.target = target;

    View view;
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    // The filter field is looked up once as a plain View, kept in etNameFilterView so that unbind
    // can detach the watcher, and then cast to EditText for the fragment field.
    view = Utils.findRequiredView(source, R.id.etNameFilter, "field 'etNameFilter' and method 'onTextChanged'");
    target.etNameFilter = Utils.castView(view, R.id.etNameFilter, "field 'etNameFilter'", EditText.class);
    etNameFilterView = view;
    // Only onTextChanged forwards to the fragment; the other two callbacks do nothing, so the list
    // is refiltered once per edit.
    etNameFilterTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher holds the final constructor parameter rather than this.target, so it keeps
        // working until it is removed in unbind.
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(etNameFilterTextWatcher);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaProjectTeamFragment target = this.target;
    // A second unbind fails fast, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled first, and the watcher is then removed from the saved
    // view, so later edits no longer call into the unbound fragment.
    target.rvList = null;
    target.etNameFilter = null;
    target.tvNoData = null;

    ((TextView) etNameFilterView).removeTextChangedListener(etNameFilterTextWatcher);
    etNameFilterTextWatcher = null;
    etNameFilterView = null;
  }
}
