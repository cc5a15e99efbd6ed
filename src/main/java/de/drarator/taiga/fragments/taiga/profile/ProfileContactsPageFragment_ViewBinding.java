/*
 * Binds the fragment's list and empty-view fields to views found by id in the inflated layout, and
 * clears them again on unbind. findRequiredViewAsType looks up each id and casts the view to the
 * given type. unbind drops the target first, so a second call throws IllegalStateException instead
 * of clearing twice.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class ProfileContactsPageFragment_ViewBinding implements Unbinder {
  private ProfileContactsPageFragment target;

  @UiThread
  public ProfileContactsPageFragment_ViewBinding(ProfileContactsPageFragment target, View source) {
    this.target = target;

    target.rvContacts = Utils.findRequiredViewAsType(source, R.id.rvContacts, "field 'rvContacts'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileContactsPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContacts = null;
    target.tvEmptyView = null;
  }
}
