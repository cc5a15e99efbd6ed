/*
 * Connects AdminProjectInfoFragment to its inflated layout. The constructor looks up each required
 * view by id, casts it to the field's type and stores it in the fragment. It also routes clicks on
 * ivAvatar, ibDeleteAvatar and tvChangeOwner to the fragment's onClick through debouncing
 * listeners. Those three views are also kept here so unbind can detach their listeners. unbind
 * clears all fragment fields and those listeners and may run only once; a second call throws.
 */
package de.drarator.taiga.fragments.taiga.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;

import org.apmem.tools.layouts.FlowLayout;

public class AdminProjectInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes it the guard against unbinding twice.
   */
  private AdminProjectInfoFragment target;

  /**
   * The three clickable views, kept only so unbind can remove their listeners.
   */
  private View view2131230938;
  private View view2131230915;
  private View view2131231225;

  @UiThread
  public AdminProjectInfoFragment_ViewBinding(final AdminProjectInfoFragment target, View source) {
    this.target = target;

    View view;
    // Fails if source has no view with this id. The text names the field and method so that
    // failure can identify them.
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'mIvAvatar' and method 'onClick'");
    target.mIvAvatar = Utils.castView(view, R.id.ivAvatar, "field 'mIvAvatar'", CircleImageView.class);
    view2131230938 = view;
    // The debouncing listener drops taps that arrive right after one is handled, so quick repeats
    // do not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibDeleteAvatar, "field 'mIbDeleteAvatar' and method 'onClick'");
    target.mIbDeleteAvatar = Utils.castView(view, R.id.ibDeleteAvatar, "field 'mIbDeleteAvatar'", ImageButton.class);
    view2131230915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling are found and cast in a single step.
    target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'mEtTitle'", EditText.class);
    target.mEtDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'mEtDescription'", EditText.class);
    target.mEtLooking = Utils.findRequiredViewAsType(source, R.id.etLooking, "field 'mEtLooking'", EditText.class);
    target.mEtTag = Utils.findRequiredViewAsType(source, R.id.etTag, "field 'mEtTag'", EditText.class);
    target.mFlTags = Utils.findRequiredViewAsType(source, R.id.flTags, "field 'mFlTags'", FlowLayout.class);
    target.mIvOwner = Utils.findRequiredViewAsType(source, R.id.ivOwner, "field 'mIvOwner'", CircleImageView.class);
    target.mTvOwner = Utils.findRequiredViewAsType(source, R.id.tvOwner, "field 'mTvOwner'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvChangeOwner, "field 'mTvChangeOwner' and method 'onClick'");
    target.mTvChangeOwner = Utils.castView(view, R.id.tvChangeOwner, "field 'mTvChangeOwner'", TextView.class);
    view2131231225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mScLooking = Utils.findRequiredViewAsType(source, R.id.scLooking, "field 'mScLooking'", SwitchCompat.class);
    target.mScFeedback = Utils.findRequiredViewAsType(source, R.id.scFeedback, "field 'mScFeedback'", SwitchCompat.class);
    target.mScPrivate = Utils.findRequiredViewAsType(source, R.id.scPrivate, "field 'mScPrivate'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminProjectInfoFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to views of the old layout.
    target.mIvAvatar = null;
    target.mIbDeleteAvatar = null;
    target.mEtTitle = null;
    target.mEtDescription = null;
    target.mEtLooking = null;
    target.mEtTag = null;
    target.mFlTags = null;
    target.mIvOwner = null;
    target.mTvOwner = null;
    target.mTvChangeOwner = null;
    target.mScLooking = null;
    target.mScFeedback = null;
    target.mScPrivate = null;

    // Removing each listener breaks the view's link back to the fragment through the anonymous
    // listener.
    view2131230938.setOnClickListener(null);
    view2131230938 = null;
    view2131230915.setOnClickListener(null);
    view2131230915 = null;
    view2131231225.setOnClickListener(null);
    view2131231225 = null;
  }
}
