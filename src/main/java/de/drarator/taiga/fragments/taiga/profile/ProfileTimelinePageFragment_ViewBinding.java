/*
 * Connects ProfileTimelinePageFragment to its layout. The constructor looks up the RecyclerView by
 * id and stores it in the fragment's rvTimeline field, failing if the layout lacks that id, and
 * unbind clears the field again.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class ProfileTimelinePageFragment_ViewBinding implements Unbinder {
  private ProfileTimelinePageFragment target;

  @UiThread
  public ProfileTimelinePageFragment_ViewBinding(ProfileTimelinePageFragment target, View source) {
    this.target = target;

    target.rvTimeline = Utils.findRequiredViewAsType(source, R.id.rvTimeline, "field 'rvTimeline'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileTimelinePageFragment target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTimeline = null;
  }
}
