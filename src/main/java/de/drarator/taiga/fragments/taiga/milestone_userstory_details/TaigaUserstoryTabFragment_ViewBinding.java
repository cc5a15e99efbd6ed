/*
 * Connects a TaigaUserstoryTabFragment to its tab strip and view pager: the constructor looks both
 * up by id and stores them in the fragment, and unbind clears them again.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaUserstoryTabFragment_ViewBinding implements Unbinder {
  private TaigaUserstoryTabFragment target;

  @UiThread
  public TaigaUserstoryTabFragment_ViewBinding(TaigaUserstoryTabFragment target, View source) {
    this.target = target;

    // Throws, naming the field, when the view is missing or of another type.
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaigaUserstoryTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails on the null check instead of clearing
    // twice.
    this.target = null;

    target.mTabs = null;
    target.mViewPager = null;
  }
}
