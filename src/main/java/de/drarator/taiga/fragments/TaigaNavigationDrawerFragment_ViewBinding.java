/*
 * Binds the views of a TaigaNavigationDrawerFragment layout to the fragment's fields and routes
 * their clicks to its handler methods, using ButterKnife's helpers. The constructor looks up each
 * id in source, casts the view to the field's type and stores it in target. For the sixteen
 * clickable views it also keeps its own reference and sets a debounced listener that calls the
 * matching handler. unbind clears the target's fields and removes those listeners, and it may run
 * only once, since a second call throws.
 */
package de.drarator.taiga.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;

/**
 * Once constructed, its one exposed operation is unbind from the Unbinder interface.
 */
public class TaigaNavigationDrawerFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  private TaigaNavigationDrawerFragment target;

  /**
   * References are kept only for views that got a click listener, so that unbind can detach them;
   * the six views without handlers are not stored here.
   */
  private View llProjectView;
  private View ivAvatarView;
  private View btnNavSprintsView;
  private View btnNavKanbanView;
  private View btnNavIssuesView;
  private View btnNavWikiView;
  private View btnNavVideoView;
  private View btnNavAdminView;
  private View btnNavSignOutView;
  private View btnNavFeedbackView;
  private View btnNavAboutView;
  private View btnNavTimelineView;
  private View btnNavDashboardView;
  private View btnNavTeamView;
  private View btnNavEpicsView;
  private View tvYouMustPayView;

  /**
   * Must run on the main thread since it touches views. Each lookup throws if its id is missing
   * from source or the view has the wrong type, so the layout must contain all twenty-two ids.
   */
  @UiThread
  public TaigaNavigationDrawerFragment_ViewBinding(final TaigaNavigationDrawerFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found first, then cast into the target field,
    // remembered, and given its listener.
    View view;
    // Views without a click handler are found and cast in a single call.
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.ivBlur = Utils.findRequiredViewAsType(source, R.id.ivBlur, "field 'ivBlur'", ImageView.class);
    // The description string names the field and the method and is used in the exception message
    // when the id is absent.
    view = Utils.findRequiredView(source, R.id.llProject, "field 'llProject' and method 'onProjectClicked'");
    // castView checks the found view against RelativeLayout, so changing that element's type in
    // the layout breaks binding here.
    target.llProject = Utils.castView(view, R.id.llProject, "field 'llProject'", RelativeLayout.class);
    llProjectView = view;
    // ButterKnife's debouncing listener ignores clicks on any debounced view until a runnable
    // posted on the first click re-enables them, so a quick double tap runs the handler once. The
    // listener uses the final target parameter rather than this.target, so only removing it in
    // unbind stops calls after unbinding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The handler runs synchronously on the main thread inside the click event.
        target.onProjectClicked();
      }
    });
    target.tvProjectTitle = Utils.findRequiredViewAsType(source, R.id.tvProjectTitle, "field 'tvProjectTitle'", TextView.class);
    // ivAvatar must be a CircleImageView from the hdodenhof library, not a plain ImageView.
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onAvatarClick'");
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
    ivAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAvatarClick();
      }
    });
    target.tvFName = Utils.findRequiredViewAsType(source, R.id.tvFName, "field 'tvFName'", TextView.class);
    // From here on, each navigation button follows the same steps: find it, cast it to Button,
    // remember it, and attach a listener that calls one handler.
    view = Utils.findRequiredView(source, R.id.btnNavSprints, "field 'btnNavSprints' and method 'onSprintsClicked'");
    target.btnNavSprints = Utils.castView(view, R.id.btnNavSprints, "field 'btnNavSprints'", Button.class);
    btnNavSprintsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSprintsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavKanban, "field 'btnNavKanban' and method 'onKanbanClicked'");
    target.btnNavKanban = Utils.castView(view, R.id.btnNavKanban, "field 'btnNavKanban'", Button.class);
    btnNavKanbanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onKanbanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavIssues, "field 'btnNavIssues' and method 'onIssuesClicked'");
    target.btnNavIssues = Utils.castView(view, R.id.btnNavIssues, "field 'btnNavIssues'", Button.class);
    btnNavIssuesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onIssuesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavWiki, "field 'btnNavWiki' and method 'onWikiClicked'");
    target.btnNavWiki = Utils.castView(view, R.id.btnNavWiki, "field 'btnNavWiki'", Button.class);
    btnNavWikiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWikiClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavVideo, "field 'btnNavVideo' and method 'onVideoClicked'");
    target.btnNavVideo = Utils.castView(view, R.id.btnNavVideo, "field 'btnNavVideo'", Button.class);
    btnNavVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVideoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavAdmin, "field 'btnNavAdmin' and method 'onAdminClicked'");
    target.btnNavAdmin = Utils.castView(view, R.id.btnNavAdmin, "field 'btnNavAdmin'", Button.class);
    btnNavAdminView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAdminClicked();
      }
    });
    // For example, tapping btnNavSignOut twice in quick succession calls target.onSignOutClicked
    // only once.
    view = Utils.findRequiredView(source, R.id.btnNavSignOut, "field 'btnNavSignOut' and method 'onSignOutClicked'");
    target.btnNavSignOut = Utils.castView(view, R.id.btnNavSignOut, "field 'btnNavSignOut'", Button.class);
    btnNavSignOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSignOutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavFeedback, "field 'btnNavFeedback' and method 'onFeedbackClicked'");
    target.btnNavFeedback = Utils.castView(view, R.id.btnNavFeedback, "field 'btnNavFeedback'", Button.class);
    btnNavFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFeedbackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavAbout, "field 'btnNavAbout' and method 'onAboutClicked'");
    target.btnNavAbout = Utils.castView(view, R.id.btnNavAbout, "field 'btnNavAbout'", Button.class);
    btnNavAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAboutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavTimeline, "field 'btnNavTimeline' and method 'onTimelineClicked'");
    target.btnNavTimeline = Utils.castView(view, R.id.btnNavTimeline, "field 'btnNavTimeline'", Button.class);
    btnNavTimelineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTimelineClicked();
      }
    });
    // llProjects has no handler, so it is bound without a stored reference or a listener.
    target.llProjects = Utils.findRequiredViewAsType(source, R.id.llProjects, "field 'llProjects'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnNavDashboard, "field 'btnNavDashboard' and method 'onDashboardClicked'");
    target.btnNavDashboard = Utils.castView(view, R.id.btnNavDashboard, "field 'btnNavDashboard'", Button.class);
    btnNavDashboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDashboardClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavTeam, "field 'btnNavTeam' and method 'onTeamClicked'");
    target.btnNavTeam = Utils.castView(view, R.id.btnNavTeam, "field 'btnNavTeam'", Button.class);
    btnNavTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTeamClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavEpics, "field 'btnNavEpics' and method 'onEpicsClicked'");
    target.btnNavEpics = Utils.castView(view, R.id.btnNavEpics, "field 'btnNavEpics'", Button.class);
    btnNavEpicsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEpicsClicked();
      }
    });
    // srLayout is bound as the support SwipeRefreshLayout; no listener is set on it here.
    target.srLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'srLayout'", SwipeRefreshLayout.class);
    // tvYouMustPay is the only TextView given a click handler, and its handler name payClicked
    // does not follow the on...Clicked pattern.
    view = Utils.findRequiredView(source, R.id.tvYouMustPay, "field 'tvYouMustPay' and method 'payClicked'");
    target.tvYouMustPay = Utils.castView(view, R.id.tvYouMustPay, "field 'tvYouMustPay'", TextView.class);
    tvYouMustPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.payClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the field into a local lets the method check it and clear it before touching any
    // views.
    TaigaNavigationDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields ensures a repeated call hits the exception above instead
    // of nulling fields again.
    this.target = null;

    // After this point, fragment code that reads any of these twenty-two fields sees null.
    target.ivArrow = null;
    target.ivBlur = null;
    target.llProject = null;
    target.tvProjectTitle = null;
    target.ivAvatar = null;
    target.tvFName = null;
    target.btnNavSprints = null;
    target.btnNavKanban = null;
    target.btnNavIssues = null;
    target.btnNavWiki = null;
    target.btnNavVideo = null;
    target.btnNavAdmin = null;
    target.btnNavSignOut = null;
    target.btnNavFeedback = null;
    target.btnNavAbout = null;
    target.btnNavTimeline = null;
    target.llProjects = null;
    target.btnNavDashboard = null;
    target.btnNavTeam = null;
    target.btnNavEpics = null;
    target.srLayout = null;
    target.tvYouMustPay = null;

    // Listeners are removed because each still holds the fragment captured at construction; the
    // stored View references are then dropped as well.
    llProjectView.setOnClickListener(null);
    llProjectView = null;
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
    btnNavSprintsView.setOnClickListener(null);
    btnNavSprintsView = null;
    btnNavKanbanView.setOnClickListener(null);
    btnNavKanbanView = null;
    btnNavIssuesView.setOnClickListener(null);
    btnNavIssuesView = null;
    btnNavWikiView.setOnClickListener(null);
    btnNavWikiView = null;
    btnNavVideoView.setOnClickListener(null);
    btnNavVideoView = null;
    btnNavAdminView.setOnClickListener(null);
    btnNavAdminView = null;
    btnNavSignOutView.setOnClickListener(null);
    btnNavSignOutView = null;
    btnNavFeedbackView.setOnClickListener(null);
    btnNavFeedbackView = null;
    btnNavAboutView.setOnClickListener(null);
    btnNavAboutView = null;
    btnNavTimelineView.setOnClickListener(null);
    btnNavTimelineView = null;
    btnNavDashboardView.setOnClickListener(null);
    btnNavDashboardView = null;
    btnNavTeamView.setOnClickListener(null);
    btnNavTeamView = null;
    btnNavEpicsView.setOnClickListener(null);
    btnNavEpicsView = null;
    // After this last removal the object holds no view or fragment reference.
    tvYouMustPayView.setOnClickListener(null);
    tvYouMustPayView = null;
  }
}
