/*
 * Renders a mixed timeline in a RecyclerView with two row kinds, chosen by each item's
 * getItemType. Status rows (type 0) turn a TimelineObject event into a sentence, an avatar and a
 * date. Member rows (type 1) host a horizontal nested RecyclerView of members. onCreateViewHolder
 * inflates the layout for the type, and onBindViewHolder downcasts both the item and the holder by
 * that same code, so an item's type code must match its class (StatusRowItem or MembersRowItem).
 * Row clicks go to a listener supplied through setOnClickListener, while avatar and member taps
 * open TaigaProfileActivity directly.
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
 * BaseHolder is the common holder type, so one adapter can return both StatusHolder and RVHolder;
 * onBindViewHolder downcasts it according to the view type.
 */
public class TimelineProfileAdapter extends RecyclerView.Adapter<TimelineProfileAdapter.BaseHolder> {

    /**
     * Kept as the caller's list reference, not a copy, so the caller must notify the adapter after
     * changing it.
     */
    private List<TimelineInterface> mTimelineObjects;
    /**
     * Used for the localized title fragments, for starting the profile activity and for the nested
     * rows' layout manager.
     */
    private Context mContext;
    /**
     * Only reached through its getter and setter; member taps in the nested list use the listener
     * created in onBindViewHolder instead.
     */
    private View.OnClickListener mOnMemberClickListener;


    public TimelineProfileAdapter(Context pContext, List<TimelineInterface> pTimelineObjects) {
        mContext = pContext;
        mTimelineObjects = pTimelineObjects;
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        // Only codes 0 and 1 produce a holder; any other code returned by getItemType yields null
        // here.
        switch (viewType) {
            // status row
            case 0: {
                // attachToRoot is false so the row gets layout params from the RecyclerView
                // without being added to it; the RecyclerView attaches the view itself.
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_timeline, parent, false);
                holder = new StatusHolder(rootView);
                return holder;

            }
            // members row
            case 1:
                // The horizontal layout manager for the nested list is set once in the RVHolder
                // constructor, not on every bind.
                View rootViewRV = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_rv, parent, false);
                holder = new RVHolder(rootViewRV);
                return holder;


            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        MembersRecycleAdapter membersRecycleAdapter;
        // Switches on the same type code as onCreateViewHolder, which makes the casts to
        // StatusHolder/StatusRowItem and RVHolder/MembersRowItem line up.
        switch (getItemViewType(position)) {
            case 0:
                TimelineObject item = ((StatusRowItem) mTimelineObjects.get(position)).getTimelineObject();
                StatusHolder statusHolder = (StatusHolder) holder;
                // Holders are recycled, so the tag is cleared first. Event types that set no tag
                // (milestones, project and membership events, most deletions, user creation,
                // unknown types) would otherwise keep the previous row's "kind;ref;projectId" tag.
                statusHolder.rvParent.setTag(null);
                // The event_type string picks the sentence; each case joins user, object and
                // project names with localized string fragments.
                switch (((StatusRowItem) mTimelineObjects.get(position)).getTimelineObject().getEvent_type()) {
                    case "userstories.userstory.create":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_1)
                                + item.getData().getUserstory().getRef() + " "
                                + item.getData().getUserstory().getSubject()
                                + mContext.getString(R.string.title_timeline_text_2)
                                + item.getData().getProject().getName());
                        // Tag format is "kind;ref;projectId": a story with ref 12 in project 3
                        // gives "userstory;12;3". This view gets the adapter's row click listener
                        // at the end of the status branch.
                        statusHolder.rvParent.setTag("userstory"
                                + ";" + item.getData().getUserstory().getRef()
                                + ";" + item.getData().getProject().getId());


                        break;
                    case "milestones.milestone.create":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_3)
                                + item.getData().getMilestone().getName()
                                + mContext.getString(R.string.title_timeline_text_2)
                                + item.getData().getProject().getName());


                        break;
                    case "projects.project.create":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_4)
                                + item.getData().getProject().getName());

                        break;

                    case "userstories.userstory.change":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_5)
                                + item.getData().getUserstory().getRef() + " "
                                + item.getData().getUserstory().getSubject());
                        statusHolder.rvParent.setTag("userstory"
                                + ";" + item.getData().getUserstory().getRef()
                                + ";" + item.getData().getProject().getId());


                        break;

                    case "milestones.milestone.change":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_6)
                                + item.getData().getMilestone().getName());


                        break;
                    case "projects.membership.create":
                        // Unlike the other cases, the project name comes first, followed by the
                        // user name and the role name in parentheses with no space before them.
                        statusHolder.tvTitle.setText(item.getData().getProject().getName()
                                + mContext.getString(R.string.title_timeline_text_7)
                                + item.getData().getUser().getName()
                                + "(" + item.getData().getRole().getName() + ")");

                        break;
                    case "tasks.task.create":
                        // The parent story's ref and subject are appended only when the task
                        // belongs to a user story; otherwise both parts are empty strings while
                        // the text_9 fragment still appears.
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_8)
                                + item.getData().getTask().getRef() + " "
                                + item.getData().getTask().getSubject()
                                + mContext.getString(R.string.title_timeline_text_2)
                                + item.getData().getProject().getName()
                                + mContext.getString(R.string.title_timeline_text_9)
                                + (item.getData().getTask().getUserstory() != null ? (item.getData().getTask().getUserstory().getRef() + " ") : "")
                                + (item.getData().getTask().getUserstory() != null ? (item.getData().getTask().getUserstory().getSubject()) : "")
                        );
                        statusHolder.rvParent.setTag("task"
                                + ";" + item.getData().getTask().getRef()
                                + ";" + item.getData().getProject().getId());
                        break;

                    case "tasks.task.change":
                        // Same layout as task creation, but without the project name, and with the
                        // story ref and subject joined in one null check.
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_10)
                                + item.getData().getTask().getRef() + " "
                                + item.getData().getTask().getSubject()
                                + mContext.getString(R.string.title_timeline_text_9)
                                + (item.getData().getTask().getUserstory() != null ? (item.getData().getTask().getUserstory().getRef() + " " + item.getData().getTask().getUserstory().getSubject()) : "")
                        );
                        statusHolder.rvParent.setTag("task"
                                + ";" + item.getData().getTask().getRef()
                                + ";" + item.getData().getProject().getId());
                        break;

                    case "issues.issue.create":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_11)
                                + item.getData().getIssue().getRef() + " "
                                + item.getData().getIssue().getSubject()
                                + mContext.getString(R.string.title_timeline_text_2)
                                + item.getData().getProject().getName());
                        statusHolder.rvParent.setTag("issue"
                                + ";" + item.getData().getIssue().getRef()
                                + ";" + item.getData().getProject().getId());


                        break;

                    case "issues.issue.change":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_12)
                                + item.getData().getIssue().getRef() + " "
                                + item.getData().getIssue().getSubject());
                        statusHolder.rvParent.setTag("issue"
                                + ";" + item.getData().getIssue().getRef()
                                + ";" + item.getData().getProject().getId());


                        break;
                    case "milestones.milestone.delete":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_13)
                                + item.getData().getMilestone().getName());

                        break;

                    case "issues.issue.delete":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_14)
                                + item.getData().getIssue().getRef() + " "
                                + item.getData().getIssue().getSubject());

                        break;
                    case "wiki.wikipage.create":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_15)
                                + item.getData().getWikipage().getSlug());
                        // Wiki tags use the page slug in the ref slot: "wiki;<slug>;<projectId>".
                        statusHolder.rvParent.setTag("wiki"
                                + ";" + item.getData().getWikipage().getSlug()
                                + ";" + item.getData().getProject().getId());


                        break;

                    case "wiki.wikipage.change":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_16)
                                + item.getData().getWikipage().getSlug());
                        statusHolder.rvParent.setTag("wiki"
                                + ";" + item.getData().getWikipage().getSlug()
                                + ";" + item.getData().getProject().getId());

                        break;

                    case "wiki.wikipage.delete":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_18)
                                + item.getData().getWikipage().getSlug());
                        break;

                    case "projects.project.change":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_19)
                                + item.getData().getProject().getName());
                        break;

                    case "projects.membership.delete":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_17)
                                + item.getData().getProject().getName());
                        break;


                    case "userstories.userstory.delete":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_20)
                                + item.getData().getUserstory().getRef() + " "
                                + item.getData().getUserstory().getSubject());
                        break;

                    case "tasks.task.delete":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_21)
                                + item.getData().getTask().getRef() + " "
                                + item.getData().getTask().getSubject());
                        break;
                    case "users.user.create":
                        statusHolder.tvTitle.setText(item.getData().getUser().getName()
                                + mContext.getString(R.string.title_timeline_text_22)
                        );
                        break;
                    // Unrecognized event types show an empty title and keep the null tag set
                    // above.
                    default:
                        statusHolder.tvTitle.setText("");
                }
                // Clears the recycled holder's old avatar, because the loader fills the view
                // asynchronously and the previous user's photo would otherwise show until then.
                statusHolder.ivDashPhoto.setImageResource(0);
                // The user id travels in the view's tag, and the listener reads it back from the
                // clicked view, so it needs neither the position nor the item.
                statusHolder.ivDashPhoto.setTag(((StatusRowItem) mTimelineObjects.get(position)).getTimelineObject().getData().getUser().getId());
                statusHolder.ivDashPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                    }
                });
                // getInstance returns the library's shared loader, which has to be initialised
                // before any row is bound.
                ImageLoader.getInstance().displayImage(((StatusRowItem) mTimelineObjects.get(position)).getTimelineObject().getData().getUser().getPhoto(), statusHolder.ivDashPhoto);
                // The created timestamp is read with the ISO-style pattern (milliseconds and a
                // literal Z) and shown as day.month.year hours:minutes.
                statusHolder.tvStatus.setText(DateFormater.getFormatedDate(item.getCreated(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd.MM.yyyy HH:mm"));
                // The listener is read at bind time, so setOnClickListener affects only rows bound
                // after it is called.
                statusHolder.rvParent.setOnClickListener(getOnClickListener());
                break;
            case 1:
                MembersRowItem members = (MembersRowItem) mTimelineObjects.get(position);
                RVHolder rvHolder = (RVHolder) holder;
                // A new nested adapter is built on every bind from this item's member list.
                membersRecycleAdapter = new MembersRecycleAdapter(mContext, members.getMembers());
                rvHolder.rvMembers.setAdapter(membersRecycleAdapter);
                // Each member tap reads the user id from the tapped view's tag to open that user's
                // profile.
                membersRecycleAdapter.setOnMemberClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                    }
                });
        }
    }


    @Override
    public int getItemCount() {
        // Status and member rows each count as one position.
        return mTimelineObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item decides its own row kind; 0 and 1 are the only codes this adapter handles.
        return mTimelineObjects.get(position).getItemType();
    }

    /**
     * Row click listener handed to every status row's parent view; null until setOnClickListener
     * is called.
     */
    private View.OnClickListener mOnClickListener;

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener OnClickListener) {
        mOnClickListener = OnClickListener;
    }


    /**
     * Common supertype that lets the adapter hold both row holders under one generic type.
     */
    public class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the status row's child views once per holder, so binds only set values.
     */
    public class StatusHolder extends BaseHolder {
        private TextView tvTitle;
        private TextView tvStatus;
        private CircleImageView ivDashPhoto;
        private RelativeLayout rvParent;

        public StatusHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            ivDashPhoto = (CircleImageView) itemView.findViewById(R.id.ivDashPhoto);
            // The R.id.parent layout is the row's clickable area and carries the
            // "kind;ref;projectId" tag.
            rvParent = (RelativeLayout) itemView.findViewById(R.id.parent);
        }
    }

    /**
     * Holds the nested members list of a type-1 row.
     */
    public class RVHolder extends BaseHolder {
        private RecyclerView rvMembers;

        public RVHolder(View itemView) {
            super(itemView);
            rvMembers = (RecyclerView) itemView.findViewById(R.id.rvMembers);
            // Uses the outer adapter's context, which is why this is an inner (non-static) class;
            // horizontal, so members scroll sideways within a single timeline row.
            LinearLayoutManager ll = new LinearLayoutManager(mContext);
            ll.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvMembers.setLayoutManager(ll);

        }
    }

    /**
     * Getter for the member listener; the bind code does not read it.
     */
    public View.OnClickListener getOnMemberClickListener() {
        return mOnMemberClickListener;
    }

    /**
     * Stores a member listener that onBindViewHolder does not pass on to the nested adapters.
     */
    public void setOnMemberClickListener(View.OnClickListener OnMemberClickListener) {
        mOnMemberClickListener = OnMemberClickListener;
    }
}
