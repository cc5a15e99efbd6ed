/*
 * Connects the fragment's bound fields to views looked up by id in the inflated source view and
 * routes clicks on llSelector to onSelector through a debouncing listener. unbind reverses this:
 * it clears the fields, detaches the click listener, and can run only once per binding.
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

public class ProfileWatchingPageFragment_ViewBinding implements Unbinder {
  private ProfileWatchingPageFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View llSelectorView;

  @UiThread
  public ProfileWatchingPageFragment_ViewBinding(final ProfileWatchingPageFragment target,
      View source) {
    this.target = target;

    View view;
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'mEtSearch'", EditText.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.llSelector, "field 'mLlSelector' and method 'onSelector'");
    target.mLlSelector = Utils.castView(view, R.id.llSelector, "field 'mLlSelector'", LinearLayout.class);
    llSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelector();
      }
    });
    target.mRvWatching = Utils.findRequiredViewAsType(source, R.id.rvWatching, "field 'mRvWatching'", RecyclerView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileWatchingPageFragment target = this.target;
    // A second call fails here because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.mLlSelector = null;
    target.mRvWatching = null;
    target.tvType = null;
    target.tvEmptyView = null;

    // Detaching the listener keeps the view from calling onSelector on a fragment whose fields are
    // now null.
    llSelectorView.setOnClickListener(null);
    llSelectorView = null;
  }
}
