/*
 * Binds the likes fragment's list, search box and empty-view fields to views found by id, each
 * looked up and cast to its declared type by findRequiredViewAsType. unbind nulls those three
 * fields and the stored target. Because the target is cleared first, calling unbind a second time
 * throws IllegalStateException.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class ProfileLikesPageFragment_ViewBinding implements Unbinder {
  private ProfileLikesPageFragment target;

  @UiThread
  public ProfileLikesPageFragment_ViewBinding(ProfileLikesPageFragment target, View source) {
    this.target = target;

    target.rvLikes = Utils.findRequiredViewAsType(source, R.id.rvLikes, "field 'rvLikes'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileLikesPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLikes = null;
    target.etSearch = null;
    target.tvEmptyView = null;
  }
}
