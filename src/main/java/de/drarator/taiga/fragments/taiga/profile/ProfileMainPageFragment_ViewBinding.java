/*
 * Connects ProfileMainPageFragment to its inflated layout. The constructor looks up each annotated
 * view by id and stores it in the matching fragment field. It also gives every clickable view a
 * listener that calls the fragment's onClick. The clickable views are kept in this object's own
 * fields so that unbind can remove their listeners after clearing the fragment fields, and a
 * binding can be unbound only once.
 */
package de.drarator.taiga.fragments.taiga.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;

public class ProfileMainPageFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private ProfileMainPageFragment target;

  /**
   * Held so unbind can remove the listener. The contacts views and llProjects have no fragment
   * field, so these fields are the only references to them here.
   */
  private View rlTimelineView;
  private View rlProjectsView;
  private View rlLikesView;
  private View rlVotesView;
  private View rlWatchedView;
  private View llContactsView;
  private View rlContactsView;
  private View llProjectsView;

  @UiThread
  public ProfileMainPageFragment_ViewBinding(final ProfileMainPageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view has another type. This way a layout mismatch shows up at bind time instead of as a null
    // later.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'mIvAvatar'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'mTvNickName'", TextView.class);
    target.mTvRole = Utils.findRequiredViewAsType(source, R.id.tvRole, "field 'mTvRole'", TextView.class);
    target.mTvProjectsCount = Utils.findRequiredViewAsType(source, R.id.tvProjectsCount, "field 'mTvProjectsCount'", TextView.class);
    target.mTvClosedUs = Utils.findRequiredViewAsType(source, R.id.tvClosedUs, "field 'mTvClosedUs'", TextView.class);
    target.mTvContacts = Utils.findRequiredViewAsType(source, R.id.tvContacts, "field 'mTvContacts'", TextView.class);
    // This view is both a fragment field and a click target. findRequiredView fetches it once,
    // castView checks its type, and the description string names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.rlTimeline, "field 'mRlTimeline' and method 'onClick'");
    target.mRlTimeline = Utils.castView(view, R.id.rlTimeline, "field 'mRlTimeline'", RelativeLayout.class);
    rlTimelineView = view;
    // After a click, DebouncingOnClickListener ignores further clicks on any view using such a
    // listener until the runnable it posts to the view has run. This stops a quick double tap from
    // opening the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlProjects, "field 'mRlProjects' and method 'onClick'");
    target.mRlProjects = Utils.castView(view, R.id.rlProjects, "field 'mRlProjects'", RelativeLayout.class);
    rlProjectsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlLikes, "field 'mRlLikes' and method 'onClick'");
    target.mRlLikes = Utils.castView(view, R.id.rlLikes, "field 'mRlLikes'", RelativeLayout.class);
    rlLikesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlVotes, "field 'mRlVotes' and method 'onClick'");
    target.mRlVotes = Utils.castView(view, R.id.rlVotes, "field 'mRlVotes'", RelativeLayout.class);
    rlVotesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlWatched, "field 'mRlWatched' and method 'onClick'");
    target.mRlWatched = Utils.castView(view, R.id.rlWatched, "field 'mRlWatched'", RelativeLayout.class);
    rlWatchedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three ids have a click handler but no field, so only the listener is attached and the
    // view is remembered for unbind.
    view = Utils.findRequiredView(source, R.id.llContacts, "method 'onClick'");
    llContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlContacts, "method 'onClick'");
    rlContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llProjects, "method 'onClick'");
    llProjectsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileMainPageFragment target = this.target;
    // Copying target into a local and nulling the field first makes any second unbind throw
    // instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the fragment's references to the views, so the fragment must not
    // use them after unbinding.
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvNickName = null;
    target.mTvRole = null;
    target.mTvProjectsCount = null;
    target.mTvClosedUs = null;
    target.mTvContacts = null;
    target.mRlTimeline = null;
    target.mRlProjects = null;
    target.mRlLikes = null;
    target.mRlVotes = null;
    target.mRlWatched = null;

    // Each listener is removed before its reference is dropped, so the views can no longer call
    // back into the fragment.
    rlTimelineView.setOnClickListener(null);
    rlTimelineView = null;
    rlProjectsView.setOnClickListener(null);
    rlProjectsView = null;
    rlLikesView.setOnClickListener(null);
    rlLikesView = null;
    rlVotesView.setOnClickListener(null);
    rlVotesView = null;
    rlWatchedView.setOnClickListener(null);
    rlWatchedView = null;
    llContactsView.setOnClickListener(null);
    llContactsView = null;
    rlContactsView.setOnClickListener(null);
    rlContactsView = null;
    llProjectsView.setOnClickListener(null);
    llProjectsView = null;
  }
}
