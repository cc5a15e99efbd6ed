/*
 * Turns a list of timeline items into rows of a RecyclerView, using two row kinds: a status row
 * showing one project event as a sentence with the author's avatar and a date, and a members row
 * that holds a horizontal nested list of members. Each item's getItemType() picks the kind (0
 * status, 1 members), and onCreateViewHolder and onBindViewHolder both branch on that value.
 * Binding a status row first maps the event type string to an internal code, then builds the
 * sentence from localized strings and event data, and stores a "kind;ref" tag on the row's parent
 * layout for the row click listener to read. Both click listeners are read while binding, so they
 * should be set before rows are bound.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.pojo.taigaQhash.TimelineObject;
import de.drarator.taiga.pojo.taigaQhash.TimelineTypes.MembersRowItem;
import de.drarator.taiga.pojo.taigaQhash.TimelineTypes.StatusRowItem;
import de.drarator.taiga.pojo.taigaQhash.TimelineTypes.TimelineInterface;
import de.drarator.taiga.utils.DateFormater;

import java.util.List;

/**
 * Every holder it returns is a BaseHolder, so one adapter type can serve both row kinds; the
 * holders cast back to StatusHolder or RVHolder only inside the matching view-type branch.
 */
public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.BaseHolder> {

    /**
     * The caller's list is stored as is, and item count and item types are read from it on every
     * call, so later changes to it show up only through the usual RecyclerView notify calls.
     */
    private List<TimelineInterface> mTimelineObjects;
    /**
     * Used for localized strings, for starting profile activities and for the nested members
     * list's layout manager.
     */
    private Context mContext;
    /**
     * Attached to every status row's parent layout during binding; it is read when a row is bound,
     * so rows bound earlier keep whatever listener was current at that time.
     */
    private View.OnClickListener onClickListener;
    /**
     * When null, member clicks fall back to opening the member's profile; see the members branch
     * of onBindViewHolder.
     */
    private View.OnClickListener onMemberClickListener;

    public TimelineAdapter(Context context, List<TimelineInterface> timelineObjects) {
        this.mContext = context;
        this.mTimelineObjects = timelineObjects;
    }

    @Override
    public TimelineAdapter.BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TimelineAdapter.BaseHolder holder = null;
        switch (viewType) {
            case 0: // status row
                // Inflating with attachToRoot false applies the parent's layout params without
                // adding the view, since RecyclerView attaches item views itself.
                LayoutInflater inflater1 = LayoutInflater.from(parent.getContext());
                View view1 = inflater1.inflate(R.layout.list_item_timeline, parent, false);
                holder = new StatusHolder(view1);
                break;
            case 1: // members row
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_rv, parent, false);
                holder = new RVHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final TimelineAdapter.BaseHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0: // status row
                // The cast holds because getItemViewType returned 0 for this position, which is
                // only the case for StatusRowItem entries.
                TimelineObject mTimelineObject = ((StatusRowItem) mTimelineObjects.get(position)).getTimelineObject();
                ((StatusHolder)holder).rvParent.setTag(null);
                // Stays -1 when the event type matches none of the known strings, which sends the
                // second switch to its default branch.
                int eventType = -1;
                // A switch on a String compares with equals after hashing, so a null event type
                // throws a NullPointerException here. The codes are not in string order; they only
                // have to match the cases of the switch below, e.g. "tasks.task.create" gives 11,
                // which builds the text with title_timeline_text_8.
                switch (((StatusRowItem) mTimelineObjects.get(position)).getTimelineObject().getEvent_type()) {
                    case "userstories.userstory.create":
                        eventType = 0;
                        break;
                    case "userstories.userstory.change":
                        eventType = 8;
                        break;
                    case "tasks.task.create":
                        eventType = 11;
                        break;
                    case "tasks.task.change":
                        eventType = 12;
                        break;
                    case "issues.issue.create":
                        eventType = 13;
                        break;
                    case "issues.issue.change":
                        eventType = 14;
                        break;
                    case "milestones.milestone.create":
                        eventType = 6;
                        break;
                    case "milestones.milestone.change":
                        eventType = 9;
                        break;
                    case "milestones.milestone.delete":
                        eventType = 15;
                        break;
                    case "issues.issue.delete":
                        eventType = 16;
                        break;
                    case "wiki.wikipage.create":
                        eventType = 17;
                        break;
                    case "wiki.wikipage.change":
                        eventType = 18;
                        break;
                    case "wiki.wikipage.delete":
                        eventType = 19;
                        break;
                    case "projects.project.change":
                        eventType = 20;
                        break;
                    case "projects.project.create":
                        eventType = 7;
                        break;
                    case "projects.membership.delete":
                        eventType = 21;
                        break;
                    case "projects.membership.create":
                        eventType = 10;
                        break;
                    case "userstories.userstory.delete":
                        eventType = 22;
                        break;
                    case "tasks.task.delete":
                        eventType = 23;
                        break;
                    case "users.user.create":
                        eventType = 24;
                        break;
                    case "epics.epic.create":
                        eventType = 1;
                        break;
                    case "epics.epic.change":
                        eventType = 2;
                        break;
                    case "epics.epic.delete":
                        eventType = 3;
                        break;
                    case "epics.relateduserstory.create":
                        eventType = 4;
                        break;
                    case "epics.relateduserstory.delete":
                        eventType = 5;
                        break;
                }
                // The row tag is what the row click listener can use: "userstory;<ref>",
                // "epic;<ref>", "task;<ref>", "issue;<ref>", "wiki;<slug>" or
                // "milestone;<id>;<name>". Cases that set no tag keep the null set just before
                // this switch.
                switch (eventType) {
                    case 0: //user created userstory
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_1) + mTimelineObject.getData().getUserstory().getRef() + " " + mTimelineObject.getData().getUserstory().getSubject() + mContext.getString(R.string.title_timeline_text_2) + mTimelineObject.getData().getProject().getName());
                        ((StatusHolder)holder).rvParent.setTag("userstory;"+mTimelineObject.getData().getUserstory().getRef());
                        break;
                    // The creation text ends with title_timeline_text_2 and the project name, as
                    // for user stories and issues; the change text in the next case has no project
                    // part.
                    case 1: //user created epic
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_26) + mTimelineObject.getData().getEpic().getRef() + " " + mTimelineObject.getData().getEpic().getSubject() + mContext.getString(R.string.title_timeline_text_2) + mTimelineObject.getData().getProject().getName());
                        ((StatusHolder)holder).rvParent.setTag("epic;"+mTimelineObject.getData().getEpic().getRef());
                        break;
                    case 2: //user changed epic
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_25) + mTimelineObject.getData().getEpic().getRef() + " " + mTimelineObject.getData().getEpic().getSubject());
                        ((StatusHolder)holder).rvParent.setTag("epic;"+mTimelineObject.getData().getEpic().getRef());
                        break;
                    // A deleted epic gets text but no tag, so its row carries nothing for the
                    // click listener to open.
                    case 3: //user deleted epic
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_27) + mTimelineObject.getData().getEpic().getRef() + " " + mTimelineObject.getData().getEpic().getSubject());
                        break;
                    // A user story linked to an epic: the text names the story, then the epic
                    // (joined by title_timeline_text_29), then the project. The tag points at the
                    // epic, not at the story.
                    case 4:
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_28) + mTimelineObject.getData().getUserstory().getRef() + " " + mTimelineObject.getData().getUserstory().getSubject() + mContext.getString(R.string.title_timeline_text_29) + mTimelineObject.getData().getEpic().getRef() + " " + mTimelineObject.getData().getEpic().getSubject() + mContext.getString(R.string.title_timeline_text_2) + mTimelineObject.getData().getProject().getName());
                        ((StatusHolder)holder).rvParent.setTag("epic;"+mTimelineObject.getData().getEpic().getRef());
                        break;
                    // Same layout as the linking case, with title_timeline_text_30 as the verb,
                    // and the tag again points at the epic.
                    case 5:
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_30) + mTimelineObject.getData().getUserstory().getRef() + " " + mTimelineObject.getData().getUserstory().getSubject() + mContext.getString(R.string.title_timeline_text_29) + mTimelineObject.getData().getEpic().getRef() + " " + mTimelineObject.getData().getEpic().getSubject() + mContext.getString(R.string.title_timeline_text_2) + mTimelineObject.getData().getProject().getName());
                        ((StatusHolder)holder).rvParent.setTag("epic;"+mTimelineObject.getData().getEpic().getRef());
                        break;
                    // Milestones are tagged by id, with the name added as a third field, unlike
                    // the other kinds, which are tagged by ref or slug.
                    case 6: //user created milestone
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_3)+ mTimelineObject.getData().getMilestone().getName() +mContext.getString(R.string.title_timeline_text_2)+ mTimelineObject.getData().getProject().getName());
                        ((StatusHolder)holder).rvParent.setTag("milestone;"+mTimelineObject.getData().getMilestone().getId()+";"+mTimelineObject.getData().getMilestone().getName());
                        break;
                    // Project creation sets no tag, so tapping the row yields a null tag.
                    case 7: //user created project
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_4)+mTimelineObject.getData().getProject().getName());
                        break;
                    case 8: //user changed userstory
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_5)+mTimelineObject.getData().getUserstory().getRef()+" "+ mTimelineObject.getData().getUserstory().getSubject());
                        ((StatusHolder)holder).rvParent.setTag("userstory;"+mTimelineObject.getData().getUserstory().getRef());
                        break;
                    case 9: // user changed milestone
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_6) + mTimelineObject.getData().getMilestone().getName());
                        ((StatusHolder)holder).rvParent.setTag("milestone;"+mTimelineObject.getData().getMilestone().getId()+";"+mTimelineObject.getData().getMilestone().getName());
                        break;
                    // This sentence starts with the project name and puts the member's role in
                    // parentheses after the user name, e.g. project, text_7, user, then "(role)".
                    case 10: // user created membership
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getProject().getName() + mContext.getString(R.string.title_timeline_text_7)+mTimelineObject.getData().getUser().getName()+"("+mTimelineObject.getData().getRole().getName()+")");
                        break;
                    // The task's user story is optional: with one, the text ends with text_9
                    // followed by "<ref> <subject>"; without one, both conditionals give "", so
                    // the text ends right after text_9.
                    case 11: //user created task
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_8) + mTimelineObject.getData().getTask().getRef() + " " + mTimelineObject.getData().getTask().getSubject() + mContext.getString(R.string.title_timeline_text_2) + mTimelineObject.getData().getProject().getName() + mContext.getString(R.string.title_timeline_text_9)+(mTimelineObject.getData().getTask().getUserstory()!=null?(mTimelineObject.getData().getTask().getUserstory().getRef()+" "):"")+(mTimelineObject.getData().getTask().getUserstory()!=null?(mTimelineObject.getData().getTask().getUserstory().getSubject()):""));
                        ((StatusHolder)holder).rvParent.setTag("task;"+mTimelineObject.getData().getTask().getRef());
                        break;
                    // Here ref and subject of the user story are joined inside a single
                    // conditional, so a task without a user story ends with text_9 and nothing
                    // after it.
                    case 12: //user changed task
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_10) + mTimelineObject.getData().getTask().getRef() + " " + mTimelineObject.getData().getTask().getSubject() + mContext.getString(R.string.title_timeline_text_9)+(mTimelineObject.getData().getTask().getUserstory()!=null?(mTimelineObject.getData().getTask().getUserstory().getRef()+" "+mTimelineObject.getData().getTask().getUserstory().getSubject()):""));
                        ((StatusHolder)holder).rvParent.setTag("task;"+mTimelineObject.getData().getTask().getRef());
                        break;
                    case 13: //user created issue
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_11) + mTimelineObject.getData().getIssue().getRef() + " " + mTimelineObject.getData().getIssue().getSubject() + mContext.getString(R.string.title_timeline_text_2) + mTimelineObject.getData().getProject().getName());
                        ((StatusHolder)holder).rvParent.setTag("issue;"+mTimelineObject.getData().getIssue().getRef());
                        break;
                    case 14: //user changed issue
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_12) + mTimelineObject.getData().getIssue().getRef() + " " + mTimelineObject.getData().getIssue().getSubject());
                        ((StatusHolder)holder).rvParent.setTag("issue;"+mTimelineObject.getData().getIssue().getRef());
                        break;
                    // Deletions of milestones, issues, wiki pages, user stories and tasks set text
                    // only, so their rows keep a null tag.
                    case 15: //user deleted milestone
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_13)+ mTimelineObject.getData().getMilestone().getName());
                        break;
                    case 16: //user deleted issue
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_14) + mTimelineObject.getData().getIssue().getRef() + " " + mTimelineObject.getData().getIssue().getSubject());
                        break;
                    // Wiki pages are shown and tagged by slug; no ref or project name is used.
                    case 17: //user created wiki
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_15) + mTimelineObject.getData().getWikipage().getSlug());
                        ((StatusHolder)holder).rvParent.setTag("wiki;"+mTimelineObject.getData().getWikipage().getSlug());
                        break;
                    case 18: //user changed wiki
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_16) + mTimelineObject.getData().getWikipage().getSlug());
                        ((StatusHolder)holder).rvParent.setTag("wiki;"+mTimelineObject.getData().getWikipage().getSlug());
                        break;
                    case 19: //user deleted wiki
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_18) + mTimelineObject.getData().getWikipage().getSlug());
                        break;
                    case 20: //user changed project
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_19) + mTimelineObject.getData().getProject().getName());
                        break;
                    case 21: //user deleted membership
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_17) + mTimelineObject.getData().getProject().getName());
                        break;
                    case 22: //user deleted userstory
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_20) + mTimelineObject.getData().getUserstory().getRef() + " " + mTimelineObject.getData().getUserstory().getSubject());
                        break;
                    case 23: //user deleted task
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_21)+mTimelineObject.getData().getTask().getRef()+" "+mTimelineObject.getData().getTask().getSubject());
                        break;
                    case 24: //user account created
                        ((StatusHolder)holder).tvTitle.setText(mTimelineObject.getData().getUser().getName() + mContext.getString(R.string.title_timeline_text_22));
                        break;
                    // Unknown event types show the raw event type string as the title.
                    default:
                        ((StatusHolder)holder).tvTitle.setText(((StatusRowItem) mTimelineObjects.get(position)).getTimelineObject().getEvent_type());
                }
                ((StatusHolder)holder).ivDashPhoto.setImageResource(0);
                ((StatusHolder)holder).ivDashPhoto.setTag(((StatusRowItem) mTimelineObjects.get(position)).getTimelineObject().getData().getUser().getId());
                ((StatusHolder)holder).ivDashPhoto.setOnClickListener(new View.OnClickListener() {
                    // The profile id is read from the view's tag, set from the user id right
                    // before, so a recycled holder always opens the user it is showing now rather
                    // than an earlier one.
                    @Override
                    public void onClick(View v) {
                        // The tag holds the user id from getUser().getId(); toString turns it into
                        // the string newIntent takes.
                        mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                    }
                });
                // The image resource is cleared to 0 first so a recycled row does not show the
                // previous user's photo while this one loads; ImageLoader then loads the photo URL
                // into the same view in the background. The creation time is then reformatted from
                // the ISO pattern with milliseconds and a literal Z into day.month.year
                // hours:minutes.
                ImageLoader.getInstance().displayImage(((StatusRowItem) mTimelineObjects.get(position)).getTimelineObject().getData().getUser().getPhoto(), ((StatusHolder) holder).ivDashPhoto);
                ((StatusHolder) holder).tvStatus.setText(DateFormater.getFormatedDate(mTimelineObject.getCreated(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd.MM.yyyy HH:mm"));
                ((StatusHolder) holder).rvParent.setOnClickListener(getOnClickListener());
                break;
            case 1: // members row
                // A new nested adapter is built on each bind from this item's member list, so the
                // holder keeps only its layout manager across binds.
                MembersRecycleAdapter curRvAdapter = new MembersRecycleAdapter(mContext, ((MembersRowItem) mTimelineObjects.get(position)).getMembers());
                ((RVHolder) holder).rvMembers.setAdapter(curRvAdapter);
                // Member clicks go to the member click listener if one was set; otherwise they
                // open the profile for the id stored in the clicked member view's tag.
                curRvAdapter.setOnMemberClickListener(getOnMemberClickListener() != null ? getOnMemberClickListener() : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fallback: opens the profile for the id in the member view's tag.
                        mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mTimelineObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mTimelineObjects.get(position).getItemType();
    }

    /**
     * Returned as is, including null; onBindViewHolder passes it straight to each status row's
     * parent layout.
     */
    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Takes effect only for rows bound after this call; rows already on screen keep the old
     * listener until they are bound again.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null value makes onBindViewHolder use its own profile-opening listener for member clicks.
     */
    public View.OnClickListener getOnMemberClickListener() {
        return onMemberClickListener;
    }

    /**
     * Like the row listener, this is read while binding, so rows bound earlier keep the listener
     * they got then.
     */
    public void setOnMemberClickListener(View.OnClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    public class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks its views up once per inflated view, so later binds only set values on them.
     */
    public class StatusHolder extends BaseHolder {

        private TextView tvTitle, tvStatus;
        private CircleImageView ivDashPhoto;
        private RelativeLayout rvParent;

        public StatusHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            ivDashPhoto = (CircleImageView) itemView.findViewById(R.id.ivDashPhoto);
            // The view with id parent in list_item_timeline must be a RelativeLayout, or this cast
            // throws a ClassCastException; it is the view that gets the row tag and the row click
            // listener.
            rvParent = (RelativeLayout) itemView.findViewById(R.id.parent);
        }

    }

    public class RVHolder extends BaseHolder {

        /**
         * Holds the nested list for a members row; only its adapter changes from bind to bind.
         */
        private RecyclerView rvMembers;

        public RVHolder(View itemView) {
            super(itemView);
            rvMembers = (RecyclerView) itemView.findViewById(R.id.rvMembers);
            // A RecyclerView lays out nothing without a layout manager, so each members holder
            // gets its own horizontal one once here, and binding only swaps the adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvMembers.setLayoutManager(layoutManager);
        }

    }
}
