/*
 * Wires the issue details fragment to its layout with ButterKnife. The constructor looks up about
 * thirty views, stores them in the fragment's fields, and attaches click handlers. Some views are
 * both stored and clickable, such as performer, status, the edit, cross and check images, and the
 * blocked and watching toggles. Others only route clicks: severity, priority, type, comments,
 * attachments and watchers. unbind nulls every field and removes every click listener, using the
 * view references kept in this class's fields.
 */
package de.drarator.taiga.fragments.taiga.issues.issues_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.drarator.taiga.R;
import de.drarator.taiga.views.ToggleImageButton;

import org.apmem.tools.layouts.FlowLayout;

public class TabIssuesDetailsFragment_ViewBinding implements Unbinder {
  private TabIssuesDetailsFragment target;

  /**
   * Each view field below keeps one clickable view from the constructor, so unbind can remove its
   * listener even after the fragment's own fields are cleared.
   */
  private View view2131231271;

  private View view2131231291;

  private View view2131230927;

  private View view2131230925;

  private View view2131230924;

  private View view2131231180;

  private View view2131231184;

  private View view2131231018;

  private View view2131231007;

  private View view2131231027;

  private View view2131230984;

  private View view2131230981;

  private View view2131231030;

  /**
   * Requires that every listed view exists in source; any missing view makes construction throw.
   */
  @UiThread
  public TabIssuesDetailsFragment_ViewBinding(final TabIssuesDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tvAuthor, "field 'tvAuthor'", TextView.class);
    // For a view that is both a field and a click target, it is found once with findRequiredView
    // and then cast. The same object is stored in the fragment, kept here, and given the listener.
    view = Utils.findRequiredView(source, R.id.tvPerformer, "field 'tvPerformer' and method 'onPerformerClicked'");
    // castView throws if the performer view is not a TextView.
    target.tvPerformer = Utils.castView(view, R.id.tvPerformer, "field 'tvPerformer'", TextView.class);
    view2131231271 = view;
    // Tapping the performer text calls onPerformerClicked. The debouncing wrapper ignores a second
    // tap that comes right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPerformerClicked();
      }
    });
    // Plain lookups like this one only fill a fragment field and attach no listener.
    target.ivPerformerAvatar = Utils.findRequiredViewAsType(source, R.id.ivPerformerAvatar, "field 'ivPerformerAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvStatus, "field 'tvStatus' and method 'onStatusClicked'");
    target.tvStatus = Utils.castView(view, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    view2131231291 = view;
    // Tapping the status text calls onStatusClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStatusClicked();
      }
    });
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    // The tags container is a FlowLayout from the apmem layouts library, not a framework view.
    target.flTags = Utils.findRequiredViewAsType(source, R.id.flTags, "field 'flTags'", FlowLayout.class);
    target.tvCommentsCount = Utils.findRequiredViewAsType(source, R.id.tvCommentsCount, "field 'tvCommentsCount'", TextView.class);
    target.tvAttachmentsCount = Utils.findRequiredViewAsType(source, R.id.tvAttachmentsCount, "field 'tvAttachmentsCount'", TextView.class);
    target.tvWatchersCount = Utils.findRequiredViewAsType(source, R.id.tvWatchersCount, "field 'tvWatchersCount'", TextView.class);
    target.tvSeverity = Utils.findRequiredViewAsType(source, R.id.tvSeverity, "field 'tvSeverity'", TextView.class);
    target.tvPriority = Utils.findRequiredViewAsType(source, R.id.tvPriority, "field 'tvPriority'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.llAssignedTo = Utils.findRequiredViewAsType(source, R.id.llAssignedTo, "field 'llAssignedTo'", LinearLayout.class);
    target.etTag = Utils.findRequiredViewAsType(source, R.id.etTag, "field 'etTag'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    target.llDescriptionConfirm = Utils.findRequiredViewAsType(source, R.id.llDescriptionConfirm, "field 'llDescriptionConfirm'", LinearLayout.class);
    // The edit, cross and check images are bound as fields and given click handlers that call
    // onEditClicked, onCrossClicked and onCheckClicked.
    view = Utils.findRequiredView(source, R.id.imgEdit, "field 'imgEdit' and method 'onEditClicked'");
    target.imgEdit = Utils.castView(view, R.id.imgEdit, "field 'imgEdit'", ImageView.class);
    view2131230927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCross, "field 'imgCross' and method 'onCrossClicked'");
    target.imgCross = Utils.castView(view, R.id.imgCross, "field 'imgCross'", ImageView.class);
    view2131230925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCrossClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCheck, "field 'imgCheck' and method 'onCheckClicked'");
    target.imgCheck = Utils.castView(view, R.id.imgCheck, "field 'imgCheck'", ImageView.class);
    view2131230924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckClicked();
      }
    });
    // The field tBtnBlocked is bound to the view id tbtnBlocked; the names differ only in case.
    // Clicks go to onBlocked.
    view = Utils.findRequiredView(source, R.id.tbtnBlocked, "field 'tBtnBlocked' and method 'onBlocked'");
    // Casting requires the view to be the app's ToggleImageButton class.
    target.tBtnBlocked = Utils.castView(view, R.id.tbtnBlocked, "field 'tBtnBlocked'", ToggleImageButton.class);
    view2131231180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlocked();
      }
    });
    // The watching toggle follows the same pattern, with clicks going to onWatching.
    view = Utils.findRequiredView(source, R.id.tbtnWatching, "field 'tBtnWatching' and method 'onWatching'");
    target.tBtnWatching = Utils.castView(view, R.id.tbtnWatching, "field 'tBtnWatching'", ToggleImageButton.class);
    view2131231184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWatching();
      }
    });
    // The field mLlHeader takes the view with id llIssueHeader, and mTvBlock takes tvBlock; field
    // and id names do not match here.
    target.mLlHeader = Utils.findRequiredViewAsType(source, R.id.llIssueHeader, "field 'mLlHeader'", LinearLayout.class);
    target.mTvBlock = Utils.findRequiredViewAsType(source, R.id.tvBlock, "field 'mTvBlock'", TextView.class);
    // imgEditTitle is bound only as a field and gets no click handler in this class.
    target.imgEditTitle = Utils.findRequiredViewAsType(source, R.id.imgEditTitle, "field 'imgEditTitle'", ImageView.class);
    target.ivAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.ivAuthorAvatar, "field 'ivAuthorAvatar'", ImageView.class);
    target.tvStatusText = Utils.findRequiredViewAsType(source, R.id.tvStatusText, "field 'tvStatusText'", TextView.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.llStatus, "field 'llStatus'", LinearLayout.class);
    // Severity, priority, type, comments, attachments and watchers rows have no fragment field.
    // They are kept only here so their listeners can be removed later.
    view = Utils.findRequiredView(source, R.id.llSeverity, "method 'onSeverityClicked'");
    view2131231018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeverityClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llPriority, "method 'onPriorityClicked'");
    view2131231007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPriorityClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llType, "method 'onTypeClicked'");
    view2131231027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeClicked();
      }
    });
    // Tapping the comments row calls onCommentsClicked on the details fragment.
    view = Utils.findRequiredView(source, R.id.llComments, "method 'onCommentsClicked'");
    view2131230984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAttachments, "method 'onAttachmentsClicked'");
    view2131230981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llWatchers, "method 'onWatchersClicked'");
    view2131231030 = view;
    // The last click target is the watchers row, whose clicks go to onWatchersClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWatchersClicked();
      }
    });
  }

  /**
   * Undoes the constructor: it clears the fragment's view fields, then removes each stored
   * listener and drops the stored view.
   */
  @Override
  @CallSuper
  public void unbind() {
    TabIssuesDetailsFragment target = this.target;
    // Guards against a second unbind, which would otherwise hit the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call fails at the check above.
    this.target = null;

    // After this point the fragment's bound fields are null, so fragment code touching them after
    // unbind would throw NullPointerException.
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
    target.tvSeverity = null;
    target.tvPriority = null;
    target.tvType = null;
    target.llAssignedTo = null;
    target.etTag = null;
    target.etDescription = null;
    target.llDescriptionConfirm = null;
    target.imgEdit = null;
    target.imgCross = null;
    target.imgCheck = null;
    target.tBtnBlocked = null;
    target.tBtnWatching = null;
    target.mLlHeader = null;
    target.mTvBlock = null;
    target.imgEditTitle = null;
    target.ivAuthorAvatar = null;
    target.tvStatusText = null;
    target.llStatus = null;

    // Listeners are removed through the fields kept in this class, not through the fragment's
    // fields, because views such as the severity row have no fragment field.
    view2131231271.setOnClickListener(null);
    view2131231271 = null;
    view2131231291.setOnClickListener(null);
    view2131231291 = null;
    view2131230927.setOnClickListener(null);
    view2131230927 = null;
    view2131230925.setOnClickListener(null);
    view2131230925 = null;
    view2131230924.setOnClickListener(null);
    view2131230924 = null;
    view2131231180.setOnClickListener(null);
    view2131231180 = null;
    view2131231184.setOnClickListener(null);
    view2131231184 = null;
    view2131231018.setOnClickListener(null);
    view2131231018 = null;
    view2131231007.setOnClickListener(null);
    view2131231007 = null;
    view2131231027.setOnClickListener(null);
    view2131231027 = null;
    view2131230984.setOnClickListener(null);
    view2131230984 = null;
    view2131230981.setOnClickListener(null);
    view2131230981 = null;
    // Each view is dropped right after its listener is removed, so this class keeps no view
    // references once unbind returns.
    view2131231030.setOnClickListener(null);
    view2131231030 = null;
  }
}
