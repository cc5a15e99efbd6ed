/*
 * Binds the single RecyclerView of ProfileProjectsPageFragment to its layout, and binding fails if
 * the id is missing or the view is not a RecyclerView. unbind clears the field again, and a second
 * unbind throws IllegalStateException because target is already null.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class ProfileProjectsPageFragment_ViewBinding implements Unbinder {
  private ProfileProjectsPageFragment target;

  @UiThread
  public ProfileProjectsPageFragment_ViewBinding(ProfileProjectsPageFragment target, View source) {
    this.target = target;

    target.rvProjects = Utils.findRequiredViewAsType(source, R.id.rvProjects, "field 'rvProjects'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileProjectsPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProjects = null;
  }
}
