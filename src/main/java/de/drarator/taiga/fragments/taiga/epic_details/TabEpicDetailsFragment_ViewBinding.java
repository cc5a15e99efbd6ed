/*
 * Binds the views of an inflated epic-details layout onto TabEpicDetailsFragment's fields and
 * routes clicks on thirteen of them to the fragment's handler methods. The constructor looks up
 * each required id in the source view and casts it to the field's type. For every clickable view
 * it also keeps the View in a private field and attaches a debounced listener that calls one
 * handler on the fragment. unbind reverses this: it clears the fragment's fields and detaches
 * those listeners. It must be called at most once after construction, because the null target
 * field marks bindings as already cleared.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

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

public class TabEpicDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings. unbind sets it to null, which makes any second unbind
   * throw instead of silently running again.
   */
  private TabEpicDetailsFragment target;

  /**
   * This and the following View fields hold only the clickable views, so unbind can detach their
   * listeners. The numeric suffixes are just field names and carry no meaning in this class.
   */
  private View view2131231271;

  private View view2131231291;

  private View view2131230927;

  private View view2131230925;

  private View view2131230924;

  private View view2131231180;

  private View view2131231184;

  private View view2131231183;

  private View view2131231181;

  private View view2131231033;

  private View view2131230984;

  private View view2131230981;

  private View view2131231030;

  /**
   * Must run on the UI thread after the layout is inflated. Each lookup is required, so if source
   * lacks an id or the view has another type, the Butter Knife helpers throw, and the description
   * string names the field or method in the error.
   */
  @UiThread
  public TabEpicDetailsFragment_ViewBinding(final TabEpicDetailsFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view, so the same instance can be cast into a
    // field, stored for unbind and given a listener.
    View view;
    target.sprintProgress = Utils.findRequiredViewAsType(source, R.id.sprintProgress, "field 'sprintProgress'", ProgressBar.class);
    target.tvTasksProgress = Utils.findRequiredViewAsType(source, R.id.tvTasksProgress, "field 'tvTasksProgress'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tvAuthor, "field 'tvAuthor'", TextView.class);
    // Clickable views are found and cast in two steps rather than with findRequiredViewAsType,
    // because the untyped View is also needed for the stored field and the listener.
    view = Utils.findRequiredView(source, R.id.tvPerformer, "field 'tvPerformer' and method 'onPerformerClicked'");
    target.tvPerformer = Utils.castView(view, R.id.tvPerformer, "field 'tvPerformer'", TextView.class);
    view2131231271 = view;
    // The listener captures the constructor's final target parameter, not this.target. It keeps
    // calling the fragment until unbind removes it. DebouncingOnClickListener drops rapid repeat
    // taps before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPerformerClicked();
      }
    });
    // Display-only views are bound in one step with no listener, so unbind only needs to null the
    // field.
    target.ivPerformerAvatar = Utils.findRequiredViewAsType(source, R.id.ivPerformerAvatar, "field 'ivPerformerAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvStatus, "field 'tvStatus' and method 'onStatusClicked'");
    target.tvStatus = Utils.castView(view, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    view2131231291 = view;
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
    // imgEdit, imgCross and imgCheck each get their own handler: onEditClicked, onCrossClicked and
    // onCheckClicked.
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
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
    // The resource id tbtnBlocked and the field tBtnBlocked differ in case, and both spellings
    // must stay as written. The same holds for the other three toggle buttons below.
    view = Utils.findRequiredView(source, R.id.tbtnBlocked, "field 'tBtnBlocked' and method 'onBlocked'");
    target.tBtnBlocked = Utils.castView(view, R.id.tbtnBlocked, "field 'tBtnBlocked'", ToggleImageButton.class);
    view2131231180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlocked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tbtnWatching, "field 'tBtnWatching' and method 'onWatching'");
    target.tBtnWatching = Utils.castView(view, R.id.tbtnWatching, "field 'tBtnWatching'", ToggleImageButton.class);
    view2131231184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWatching();
      }
    });
    // tbtnTeam and tbtnClient follow the same find, cast, store and listen pattern, calling onTeam
    // and onClient.
    view = Utils.findRequiredView(source, R.id.tbtnTeam, "field 'tBtnTeam' and method 'onTeam'");
    target.tBtnTeam = Utils.castView(view, R.id.tbtnTeam, "field 'tBtnTeam'", ToggleImageButton.class);
    view2131231183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeam();
      }
    });
    view = Utils.findRequiredView(source, R.id.tbtnClient, "field 'tBtnClient' and method 'onClient'");
    target.tBtnClient = Utils.castView(view, R.id.tbtnClient, "field 'tBtnClient'", ToggleImageButton.class);
    view2131231181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClient();
      }
    });
    // The field mLlHeader is bound to the id llUsHeader, so renaming either side means changing
    // this line.
    target.mLlHeader = Utils.findRequiredViewAsType(source, R.id.llUsHeader, "field 'mLlHeader'", LinearLayout.class);
    target.mTvBlock = Utils.findRequiredViewAsType(source, R.id.tvBlock, "field 'mTvBlock'", TextView.class);
    target.imgEditTitle = Utils.findRequiredViewAsType(source, R.id.imgEditTitle, "field 'imgEditTitle'", ImageView.class);
    target.ivAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.ivAuthorAvatar, "field 'ivAuthorAvatar'", ImageView.class);
    target.tvStatusText = Utils.findRequiredViewAsType(source, R.id.tvStatusText, "field 'tvStatusText'", TextView.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.llStatus, "field 'llStatus'", LinearLayout.class);
    // ltColor is the last view that is both assigned to a field and clickable; a tap calls
    // onSelectColorClicked.
    view = Utils.findRequiredView(source, R.id.ltColor, "field 'ltColor' and method 'onSelectColorClicked'");
    target.ltColor = Utils.castView(view, R.id.ltColor, "field 'ltColor'", LinearLayout.class);
    view2131231033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectColorClicked();
      }
    });
    // llComments, llAttachments and llWatchers have no field on the fragment. They are bound only
    // for clicks, so the stored View fields are their only references here.
    view = Utils.findRequiredView(source, R.id.llComments, "method 'onComments'");
    view2131230984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComments();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAttachments, "method 'onAttachments'");
    view2131230981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachments();
      }
    });
    view = Utils.findRequiredView(source, R.id.llWatchers, "method 'onWatchers'");
    view2131231030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWatchers();
      }
    });
  }

  /**
   * Subclasses that override this must call super so the fields and listeners are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local and nulls the field before any other work. A repeated call then
    // fails at the null check even if this call throws later.
    TabEpicDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field that the constructor set, so the fragment no longer refers to the
    // views after unbinding.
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
    target.ltColor = null;

    // Removes each stored listener and drops the View, so these views stop calling into the
    // fragment. These calls would throw a NullPointerException if the constructor had not
    // finished.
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
    view2131231183.setOnClickListener(null);
    view2131231183 = null;
    view2131231181.setOnClickListener(null);
    view2131231181 = null;
    view2131231033.setOnClickListener(null);
    view2131231033 = null;
    view2131230984.setOnClickListener(null);
    view2131230984 = null;
    view2131230981.setOnClickListener(null);
    view2131230981 = null;
    view2131231030.setOnClickListener(null);
    view2131231030 = null;
  }
}
