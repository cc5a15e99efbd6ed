/*
 * Feeds an expandable list in which each group row is a user story and each child row is one of
 * that story's tasks. A story with no tasks still gets one child: a placeholder Task with id -1,
 * which getChildView draws as a "no data" row. Group and child rows carry the story id or the task
 * id as their view tag. Their clicks go to listeners set from outside, so a listener reads the tag
 * to tell which item was clicked and can resolve a task id with getChildById. Avatar clicks on
 * either row open TaigaProfileActivity for the tagged assignee.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.pojo.taigaQhash.ExpandableUserStory;
import de.drarator.taiga.pojo.taigaQhash.Task;

import java.util.List;

public class TaigaTaskboardExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * The adapter holds this list, not a copy, and every count, lookup and view reads it again on
     * each call.
     */
    private List<ExpandableUserStory> mExpandableUserStories;
    /**
     * Each of the five listeners is null until its setter runs; rows bound before that get a null
     * click listener.
     */
    private OnClickListener onArrowClickListener;
    private OnClickListener onGroupClickListener;
    private OnClickListener onTaskOptionsClickListener;
    private OnClickListener onChildClickListener;
    private OnClickListener onAddClickListener;

    public TaigaTaskboardExpandableListAdapter(Context context, List<ExpandableUserStory> expandableUserStories) {
        this.mContext = context;
        this.mExpandableUserStories = expandableUserStories;
    }

    @Override
    public int getGroupCount() {
        return mExpandableUserStories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports at least one child: 3 tasks give 3, and 0 tasks give 1 for the
        // placeholder row. getChild and getChildId must use the same rule, or positions and ids go
        // out of step.
        if (mExpandableUserStories.get(groupPosition).getTasks().size() > 0) {
            return mExpandableUserStories.get(groupPosition).getTasks().size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExpandableUserStories.get(groupPosition).getUserStory();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mExpandableUserStories.get(groupPosition).getTasks().size() > 0) {
            return mExpandableUserStories.get(groupPosition).getTasks().get(childPosition);
        } else {
            // A new placeholder is built on each call, with only its id set. The id -1 is the
            // marker getChildView checks; every other field keeps Task's defaults.
            Task task = new Task();
            task.setId(-1);
            return task;
        }
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that the ids from getGroupId and getChildId name the same item across
        // data changes.
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the user story id, which getGroupView also puts on the group row's
        // clickable views as their tag.
        return mExpandableUserStories.get(groupPosition).getUserStory().getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if (mExpandableUserStories.get(groupPosition).getTasks().size() > 0) {
            return mExpandableUserStories.get(groupPosition).getTasks().get(childPosition).getId();
        } else {
            // Matches the -1 id of the placeholder built in getChild, so a placeholder row's tag
            // is -1.
            return -1;
        }
    }

    /**
     * Scans every story's task list in order and returns the first task with the given id, or null
     * if none matches. The placeholder is never stored in these lists, so it is never returned.
     * Tags set by this adapter hold long ids, so callers pass them in as int.
     */
    public Task getChildById(int id) {
        for (int i = 0; i < mExpandableUserStories.size(); i++) {
            for (int j = 0; j < mExpandableUserStories.get(i).getTasks().size(); j++) {
                if (mExpandableUserStories.get(i).getTasks().get(j).getId() == id) {
                    return mExpandableUserStories.get(i).getTasks().get(j);
                }
            }
        }
        return null;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Group rows reuse the view the list passes in and inflate only when there is none.
        // Because of that, every branch below sets or clears each value it touches.
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.list_item_parent_2, null);
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvRef = (TextView) view.findViewById(R.id.tvRef);
        TextView tvPoints = (TextView) view.findViewById(R.id.tvPoints);
        ImageView imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
        LinearLayout llParent = (LinearLayout) view.findViewById(R.id.llParent);
        LinearLayout llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
        LinearLayout llBackground = (LinearLayout) view.findViewById(R.id.llBackground);
        CircleImageView ivDashPhoto = (CircleImageView) view.findViewById(R.id.ivDashPhoto);

        tvTitle.setText(mExpandableUserStories.get(groupPosition).getUserStory().getSubject());
        tvRef.setText("#" + mExpandableUserStories.get(groupPosition).getUserStory().getRef());
        // TextUtils.isEmpty is true for both null and "", so either one shows "?" instead of the
        // points.
        tvPoints.setText(TextUtils.isEmpty(mExpandableUserStories.get(groupPosition).getUserStory().getTotal_points()) ? "?" : mExpandableUserStories.get(groupPosition).getUserStory().getTotal_points());

        // The else branch resets the image and removes the click listener, since a reused row may
        // still hold the previous story's avatar and listener.
        if (mExpandableUserStories.get(groupPosition).getUserStory().getAssigned_to_extra_info() != null) {
            ImageLoader.getInstance().displayImage(mExpandableUserStories.get(groupPosition).getUserStory().getAssigned_to_extra_info().getPhoto(), ivDashPhoto);
            // The click handler turns this tag into the string id passed to
            // TaigaProfileActivity.newIntent.
            ivDashPhoto.setTag(mExpandableUserStories.get(groupPosition).getUserStory().getAssigned_to());
            ivDashPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                }
            });
        } else {
            ivDashPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            ivDashPhoto.setOnClickListener(null);
        }

        // The arrow, the row and the add area all carry the same story id, so one shared listener
        // per area can tell which story was clicked.
        imgArrow.setTag(getGroupId(groupPosition));
        imgArrow.setOnClickListener(getOnArrowClickListener());
        llParent.setTag(getGroupId(groupPosition));
        llParent.setOnClickListener(getOnGroupClickListener());
        llAdd.setTag(getGroupId(groupPosition));
        llAdd.setOnClickListener(getOnAddClickListener());
        // A white background marks an expanded group and a grey one a collapsed group. The color
        // is set on every bind because the row view is reused.
        if (isExpanded)
            llBackground.setBackgroundColor(Color.parseColor("#ffffff"));
        else
            llBackground.setBackgroundColor(Color.parseColor("#ebedee"));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // Child rows are always inflated fresh, ignoring the passed view. That is why the status
        // text below needs no reset when a task has no status info.
        LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = infalInflater.inflate(R.layout.list_item_changable_task, null);

        LinearLayout llOptions = (LinearLayout) view.findViewById(R.id.llOptions);
        TextView tvDashTask = (TextView) view.findViewById(R.id.tvDashTask);
        TextView tvDashNumber = (TextView) view.findViewById(R.id.tvDashNumber);
        TextView tvDashStatus = (TextView) view.findViewById(R.id.tvDashStatus);
        CircleImageView ivDashPhoto = (CircleImageView) view.findViewById(R.id.ivDashPhoto);
        RelativeLayout llParent = (RelativeLayout) view.findViewById(R.id.llParent);
        RelativeLayout rlData = (RelativeLayout) view.findViewById(R.id.rlData);
        TextView tvNoData = (TextView) view.findViewById(R.id.tvNoData);

        // A placeholder child hides the data layout and shows the no-data text. The binding below
        // still runs on it with the placeholder's default fields.
        if (((Task) getChild(groupPosition, childPosition)).getId() == -1) {
            rlData.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            rlData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }

        // Both tags hold the task id, or -1 on a placeholder row, which the options and child
        // listeners receive as the clicked id.
        llOptions.setTag(getChildId(groupPosition, childPosition));
        llOptions.setOnClickListener(getOnTaskOptionsClickListener());
        llParent.setTag(getChildId(groupPosition, childPosition));
        llParent.setOnClickListener(getOnChildClickListener());

        tvDashTask.setText(((Task) getChild(groupPosition, childPosition)).getSubject());
        tvDashNumber.setText("#" + ((Task) getChild(groupPosition, childPosition)).getRef());
        // Status name and color are set only when status info exists. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, such as an empty one.
        if (((Task) getChild(groupPosition, childPosition)).getStatus_extra_info() != null) {
            tvDashStatus.setText(((Task) getChild(groupPosition, childPosition)).getStatus_extra_info().getName());
            tvDashStatus.setTextColor(Color.parseColor(((Task) getChild(groupPosition, childPosition)).getStatus_extra_info().getColor()));
        }

        // Same avatar handling as the group row, but the tag holds the task's assignee id.
        if (((Task) getChild(groupPosition, childPosition)).getAssigned_to_extra_info() != null) {
            ImageLoader.getInstance().displayImage(((Task) getChild(groupPosition, childPosition)).getAssigned_to_extra_info().getPhoto(), ivDashPhoto);
            ivDashPhoto.setTag(((Task) getChild(groupPosition, childPosition)).getAssinedToId());
            ivDashPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                }
            });
        } else {
            ivDashPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            ivDashPhoto.setOnClickListener(null);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected and clicked in the list.
        return true;
    }


    /**
     * The view methods read these getters at bind time, so a listener set later applies only to
     * rows drawn after that.
     */
    public OnClickListener getOnArrowClickListener() {
        return onArrowClickListener;
    }

    public void setOnArrowClickListener(OnClickListener onClickListener) {
        this.onArrowClickListener = onClickListener;
    }

    public OnClickListener getOnGroupClickListener() {
        return onGroupClickListener;
    }

    public void setOnGroupClickListener(OnClickListener onClickListener) {
        this.onGroupClickListener = onClickListener;
    }

    public OnClickListener getOnTaskOptionsClickListener() {
        return onTaskOptionsClickListener;
    }

    public void setOnTaskOptionsClickListener(OnClickListener onClickListener) {
        this.onTaskOptionsClickListener = onClickListener;
    }

    public OnClickListener getOnChildClickListener() {
        return onChildClickListener;
    }

    public void setOnChildClickListener(OnClickListener onClickListener) {
        this.onChildClickListener = onClickListener;
    }

    public OnClickListener getOnAddClickListener() {
        return onAddClickListener;
    }

    public void setOnAddClickListener(OnClickListener onClickListener) {
        this.onAddClickListener = onClickListener;
    }
}
