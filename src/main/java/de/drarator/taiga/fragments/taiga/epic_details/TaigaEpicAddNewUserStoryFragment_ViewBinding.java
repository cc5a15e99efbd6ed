/*
 * Butter Knife binding for TaigaEpicAddNewUserStoryFragment. The constructor finds the three views
 * in the inflated root and stores them in the fragment's fields. It wires the project button to
 * onStatusClicked, the FAB to addUserstory and edits to the title field to onETTextChanged. It
 * also keeps its own references to each view and listener so that unbind can detach them and clear
 * the fragment's fields. unbind may run only once.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaEpicAddNewUserStoryFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null state to detect a second call.
   */
  private TaigaEpicAddNewUserStoryFragment target;

  private View btnProjectView;
  private TextWatcher etTitleTextWatcher;
  private View etTitleView;
  private View btnFabView;

  @UiThread
  public TaigaEpicAddNewUserStoryFragment_ViewBinding(final TaigaEpicAddNewUserStoryFragment target,
      View source) {
    this.target = target;

    View view;
    // If the layout lacks the id, findRequiredView fails with the quoted description, which names
    // the field and method bound to that view.
    view = Utils.findRequiredView(source, R.id.btnProject, "field 'btnProject' and method 'onStatusClicked'");
    target.btnProject = Utils.castView(view, R.id.btnProject, "field 'btnProject'", Button.class);
    btnProjectView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has processed the
    // first, so a double tap calls onStatusClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStatusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.etTitle, "field 'etTitle' and method 'onETTextChanged'");
    target.etTitle = Utils.castView(view, R.id.etTitle, "field 'etTitle'", EditText.class);
    etTitleView = view;
    // Only onTextChanged forwards to the fragment, so it hears every edit as it happens. The other
    // two callbacks are required by TextWatcher and left empty.
    etTitleTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onETTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etTitleTextWatcher);
    view = Utils.findRequiredView(source, R.id.btnFab, "field 'btnFab' and method 'addUserstory'");
    target.btnFab = Utils.castView(view, R.id.btnFab, "field 'btnFab'", FloatingActionButton.class);
    btnFabView = view;
    // A rapid second tap on the FAB is ignored in the same way, so addUserstory is not entered
    // twice for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addUserstory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaEpicAddNewUserStoryFragment target = this.target;
    // Clearing target first makes a repeated unbind fail here, before it can touch views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnProject = null;
    target.etTitle = null;
    target.btnFab = null;

    // Listeners are removed before the references are dropped. The text watcher is taken off with
    // the same instance that was added, which is why it is kept in a field.
    btnProjectView.setOnClickListener(null);
    btnProjectView = null;
    ((TextView) etTitleView).removeTextChangedListener(etTitleTextWatcher);
    etTitleTextWatcher = null;
    etTitleView = null;
    btnFabView.setOnClickListener(null);
    btnFabView = null;
  }
}
