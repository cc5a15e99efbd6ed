/*
 * Binds TabUserstoryDetailsFragment to its inflated layout for ButterKnife. The constructor looks
 * up each required view in source and assigns it to the fragment field of the same role. For
 * twelve views it also installs a DebouncingOnClickListener that forwards the click to a fragment
 * method such as onPerformerClicked, onStatusClicked or onWatching. llComments, llAttachments and
 * llWatchers are wired for clicks only and get no field. unbind reverses all of this: it clears
 * every bound field, removes each stored listener and drops the view references, and it may run
 * only once per binding.
 */
package de.drarator.taiga.fragments.taiga.milestone_userstory_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;
import de.drarator.taiga.views.ToggleImageButton;

import org.apmem.tools.layouts.FlowLayout;

public class TabUserstoryDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind, which is how a repeated unbind is
   * detected.
   */
  private TabUserstoryDetailsFragment target;

  /**
   * Each of these twelve fields holds a view that received a click listener, so unbind can detach
   * it; for the three views without a fragment field they are the only references kept.
   */
  private View view7f080108;

  private View view7f080227;

  private View view7f08023b;

  private View view7f0800cf;

  private View view7f0800cd;

  private View view7f0800cc;

  private View view7f0801cc;

  private View view7f0801d0;

  private View view7f0801cf;

  private View view7f0801cd;

  private View view7f080105;

  private View view7f080136;

  @UiThread
  public TabUserstoryDetailsFragment_ViewBinding(final TabUserstoryDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    target.sprintProgress = Utils.findRequiredViewAsType(source, R.id.sprintProgress, "field 'sprintProgress'", ProgressBar.class);
    target.tvTasksProgress = Utils.findRequiredViewAsType(source, R.id.tvTasksProgress, "field 'tvTasksProgress'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tvAuthor, "field 'tvAuthor'", TextView.class);
    // Where a view is both a field and a click source, it is found once and then cast, and the
    // message string names both so a lookup error points at each use.
    view = Utils.findRequiredView(source, R.id.tvPerformer, "field 'tvPerformer' and method 'onPerformerClicked'");
    target.tvPerformer = Utils.castView(view, R.id.tvPerformer, "field 'tvPerformer'", TextView.class);
    view7f080227 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before the
    // fragment method runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPerformerClicked();
      }
    });
    target.ivPerformerAvatar = Utils.findRequiredViewAsType(source, R.id.ivPerformerAvatar, "field 'ivPerformerAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvStatus, "field 'tvStatus' and method 'onStatusClicked'");
    target.tvStatus = Utils.castView(view, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    view7f08023b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStatusClicked();
      }
    });
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.flTags = Utils.findRequiredViewAsType(source, R.id.flTags, "field 'flTags'", FlowLayout.class);
    target.tvCommentsCount = Utils.findRequiredViewAsType(source, R.id.tvCommentsCount, "field 'tvCommentsCount'", TextView.class);
    target.tvAttachmentsCount = Utils.findRequiredViewAsType(source, R.id.tvAttachmentsCount, "field 'tvAttachmentsCount'", TextView.class);
    target.tvWatchersCount = Utils.findRequiredViewAsType(source, R.id.tvWatchersCount, "field 'tvWatchersCount'", TextView.class);
    target.llAssignedTo = Utils.findRequiredViewAsType(source, R.id.llAssignedTo, "field 'llAssignedTo'", LinearLayout.class);
    target.etTag = Utils.findRequiredViewAsType(source, R.id.etTag, "field 'etTag'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    target.llDescriptionConfirm = Utils.findRequiredViewAsType(source, R.id.llDescriptionConfirm, "field 'llDescriptionConfirm'", LinearLayout.class);
    // imgEdit, imgCross and imgCheck each call their own fragment method, so the editing flow is
    // driven by the fragment, not here.
    view = Utils.findRequiredView(source, R.id.imgEdit, "field 'imgEdit' and method 'onEditClicked'");
    target.imgEdit = Utils.castView(view, R.id.imgEdit, "field 'imgEdit'", ImageView.class);
    view7f0800cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCross, "field 'imgCross' and method 'onCrossClicked'");
    target.imgCross = Utils.castView(view, R.id.imgCross, "field 'imgCross'", ImageView.class);
    view7f0800cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCrossClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCheck, "field 'imgCheck' and method 'onCheckClicked'");
    target.imgCheck = Utils.castView(view, R.id.imgCheck, "field 'imgCheck'", ImageView.class);
    view7f0800cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckClicked();
      }
    });
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
    target.tvPoints = Utils.findRequiredViewAsType(source, R.id.tvPoints, "field 'tvPoints'", TextView.class);
    target.llPoints = Utils.findRequiredViewAsType(source, R.id.llPoints, "field 'llPoints'", LinearLayout.class);
    // The id tbtnBlocked and the field tBtnBlocked differ in case; binding matches by id, so field
    // names need not follow id names.
    view = Utils.findRequiredView(source, R.id.tbtnBlocked, "field 'tBtnBlocked' and method 'onBlocked'");
    target.tBtnBlocked = Utils.castView(view, R.id.tbtnBlocked, "field 'tBtnBlocked'", ToggleImageButton.class);
    view7f0801cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlocked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tbtnWatching, "field 'tBtnWatching' and method 'onWatching'");
    target.tBtnWatching = Utils.castView(view, R.id.tbtnWatching, "field 'tBtnWatching'", ToggleImageButton.class);
    view7f0801d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWatching();
      }
    });
    view = Utils.findRequiredView(source, R.id.tbtnTeam, "field 'tBtnTeam' and method 'onTeam'");
    target.tBtnTeam = Utils.castView(view, R.id.tbtnTeam, "field 'tBtnTeam'", ToggleImageButton.class);
    view7f0801cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeam();
      }
    });
    view = Utils.findRequiredView(source, R.id.tbtnClient, "field 'tBtnClient' and method 'onClient'");
    target.tBtnClient = Utils.castView(view, R.id.tbtnClient, "field 'tBtnClient'", ToggleImageButton.class);
    view7f0801cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClient();
      }
    });
    // The field mLlHeader is filled from the id llUsHeader, another case where the names differ.
    target.mLlHeader = Utils.findRequiredViewAsType(source, R.id.llUsHeader, "field 'mLlHeader'", LinearLayout.class);
    target.mTvBlock = Utils.findRequiredViewAsType(source, R.id.tvBlock, "field 'mTvBlock'", TextView.class);
    target.imgEditTitle = Utils.findRequiredViewAsType(source, R.id.imgEditTitle, "field 'imgEditTitle'", ImageView.class);
    target.ivAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.ivAuthorAvatar, "field 'ivAuthorAvatar'", ImageView.class);
    target.tvStatusText = Utils.findRequiredViewAsType(source, R.id.tvStatusText, "field 'tvStatusText'", TextView.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.llStatus, "field 'llStatus'", LinearLayout.class);
    // llComments is bound only for its click, forwarded to onComments; the fragment keeps no
    // reference to it.
    view = Utils.findRequiredView(source, R.id.llComments, "method 'onComments'");
    view7f080108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComments();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAttachments, "method 'onAttachments'");
    view7f080105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachments();
      }
    });
    // Last listener set up; every view that gets a listener also has its reference stored, which
    // unbind relies on.
    view = Utils.findRequiredView(source, R.id.llWatchers, "method 'onWatchers'");
    view7f080136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWatchers();
      }
    });
  }

  /**
   * Order matters: target is read into a local and cleared first, so a second call throws before
   * any field is touched.
   */
  @Override
  @CallSuper
  public void unbind() {
    TabUserstoryDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so fragment code running after unbind must
    // not use them.
    target.sprintProgress = null;
    target.tvTasksProgress = null;
    target.tvDate = null;
    target.tvAuthor = null;
    target.tvPerformer = null;
    target.ivPerformerAvatar = null;
    target.tvTitle = null;
    target.tvStatus = null;
    target.tvDescription = null;
    target.flTags = null;
    target.tvCommentsCount = null;
    target.tvAttachmentsCount = null;
    target.tvWatchersCount = null;
    target.llAssignedTo = null;
    target.etTag = null;
    target.etDescription = null;
    target.llDescriptionConfirm = null;
    target.imgEdit = null;
    target.imgCross = null;
    target.imgCheck = null;
    target.llProgress = null;
    target.tvPoints = null;
    target.llPoints = null;
    target.tBtnBlocked = null;
    target.tBtnWatching = null;
    target.tBtnTeam = null;
    target.tBtnClient = null;
    target.mLlHeader = null;
    target.mTvBlock = null;
    target.imgEditTitle = null;
    target.ivAuthorAvatar = null;
    target.tvStatusText = null;
    target.llStatus = null;

    // Each listener is removed before its reference is dropped, since once the field is null the
    // view can no longer be reached to detach it.
    view7f080227.setOnClickListener(null);
    view7f080227 = null;
    view7f08023b.setOnClickListener(null);
    view7f08023b = null;
    view7f0800cf.setOnClickListener(null);
    view7f0800cf = null;
    view7f0800cd.setOnClickListener(null);
    view7f0800cd = null;
    view7f0800cc.setOnClickListener(null);
    view7f0800cc = null;
    view7f0801cc.setOnClickListener(null);
    view7f0801cc = null;
    view7f0801d0.setOnClickListener(null);
    view7f0801d0 = null;
    view7f0801cf.setOnClickListener(null);
    view7f0801cf = null;
    view7f0801cd.setOnClickListener(null);
    view7f0801cd = null;
    view7f080108.setOnClickListener(null);
    view7f080108 = null;
    view7f080105.setOnClickListener(null);
    view7f080105 = null;
    view7f080136.setOnClickListener(null);
    view7f080136 = null;
  }
}
