/*
 * Binds the two views that TaigaProjectsFragment marks with @BindView. The constructor finds
 * lvTaiga and srLayout in the inflated root and writes them straight into the fragment's fields;
 * it fails if either view is missing or has the wrong type. unbind nulls both fields and works
 * once; a second call throws IllegalStateException.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaProjectsFragment_ViewBinding implements Unbinder {
  private TaigaProjectsFragment target;

  @UiThread
  public TaigaProjectsFragment_ViewBinding(TaigaProjectsFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lvTaiga, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaProjectsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
  }
}
