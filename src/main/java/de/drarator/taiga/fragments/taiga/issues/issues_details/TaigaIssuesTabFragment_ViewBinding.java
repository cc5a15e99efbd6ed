/*
 * Binds a TaigaIssuesTabFragment's view pager and tab strip to the views with the ids pager and
 * tabs, and unbind clears both once the fragment's view is gone.
 */
package de.drarator.taiga.fragments.taiga.issues.issues_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaIssuesTabFragment_ViewBinding implements Unbinder {
  private TaigaIssuesTabFragment target;

  @UiThread
  public TaigaIssuesTabFragment_ViewBinding(TaigaIssuesTabFragment target, View source) {
    this.target = target;

    // Throws, naming the field, when the layout lacks this id or holds a view of another type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaIssuesTabFragment target = this.target;
    // Reached on a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabs = null;
  }
}
