/*
 * Connects ProfileVotesPageFragment to its layout. The constructor finds the RecyclerView, search
 * box, selector row, type label and empty-state text by id and stores each in the fragment's
 * field, failing if the layout lacks one. It also sends the selector row's clicks to
 * onSelectorClicked. unbind reverses this, clearing the fields and removing the click listener.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class ProfileVotesPageFragment_ViewBinding implements Unbinder {
  private ProfileVotesPageFragment target;

  /**
   * Kept so unbind can remove the click listener from the selector row after the fragment's own
   * field has been cleared.
   */
  private View llSelectorView;

  @UiThread
  public ProfileVotesPageFragment_ViewBinding(final ProfileVotesPageFragment target, View source) {
    this.target = target;

    View view;
    target.rvVotes = Utils.findRequiredViewAsType(source, R.id.rvVotes, "field 'rvVotes'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    // Looked up as a plain View first, so the same view can receive the click listener and also be
    // cast into the LinearLayout field.
    view = Utils.findRequiredView(source, R.id.llSelector, "field 'llSelector' and method 'onSelectorClicked'");
    target.llSelector = Utils.castView(view, R.id.llSelector, "field 'llSelector'", LinearLayout.class);
    llSelectorView = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so a quick
    // double tap does not open the type dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectorClicked();
      }
    });
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileVotesPageFragment target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVotes = null;
    target.etSearch = null;
    target.llSelector = null;
    target.tvType = null;
    target.tvEmptyView = null;

    // Removing the listener drops the reference its anonymous class holds to the fragment through
    // the captured target.
    llSelectorView.setOnClickListener(null);
    llSelectorView = null;
  }
}
