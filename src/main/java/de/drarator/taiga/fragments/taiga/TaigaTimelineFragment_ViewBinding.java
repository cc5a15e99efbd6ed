/*
 * Binds the two views that TaigaTimelineFragment marks with @BindView. The constructor finds
 * lvList and srLayout in the inflated root and assigns them to rvList and srLayout; it fails if a
 * view is missing or has the wrong type. unbind nulls both fields once and throws
 * IllegalStateException if called again.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaTimelineFragment_ViewBinding implements Unbinder {
  private TaigaTimelineFragment target;

  @UiThread
  public TaigaTimelineFragment_ViewBinding(TaigaTimelineFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'rvList'", RecyclerView.class);
    target.srLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'srLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaTimelineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.srLayout = null;
  }
}
