/*
 * Feeds an ExpandableListView with one group per user-story status and one child per story in that
 * status, taking both from a shared list of KanbanExpandableItem objects that it reads on every
 * call and never copies or edits. A status with no stories still gets one child: a placeholder
 * story built on the fly with id -1, which getChildView turns into an empty-state row. Click
 * handling is delegated, so the owner sets listeners through the setters before the list binds
 * rows. Each tappable view carries an id in its tag so one shared listener can tell which status
 * or story was hit.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import de.drarator.taiga.pojo.taigaQhash.KanbanExpandableItem;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.util.List;

public class TaigaKanbanExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Each item pairs one status with its list of stories; changes to this list only reach the
     * screen once the list is told the data changed.
     */
    private List<KanbanExpandableItem> mKanbanExpandableItems;
    /**
     * Listeners are read at bind time, so one set after rows are drawn only reaches rows bound
     * later.
     */
    private View.OnClickListener onOptionsClicked;
    private View.OnClickListener onArrowListener;
    private View.OnClickListener onParentClicked;
    private View.OnClickListener onAddClicked;
    private View.OnClickListener onParentGroupClicked;

    public TaigaKanbanExpandableAdapter(Context context, List<KanbanExpandableItem> kanbanExpandableItems) {
        mContext = context;
        mKanbanExpandableItems = kanbanExpandableItems;
    }

    @Override
    public int getGroupCount() {
        return mKanbanExpandableItems.size();
    }

    /**
     * Never returns 0: an empty status reports one child so the placeholder row can be shown under
     * it.
     */
    @Override
    public int getChildrenCount(int parentPosition) {
        if (mKanbanExpandableItems.get(parentPosition).getUserStories().size() > 0)
            return mKanbanExpandableItems.get(parentPosition).getUserStories().size();
        else
            return 1;
    }

    @Override
    public Object getGroup(int parentPosition) {
        return mKanbanExpandableItems.get(parentPosition).getUSStatus();
    }

    @Override
    public Object getChild(int parentPosition, int childPosition) {
        // Uses the same emptiness test as getChildrenCount, so child position 0 of an empty status
        // maps to the placeholder; a new placeholder object is built on each call.
        if(mKanbanExpandableItems.get(parentPosition).getUserStories().size() > 0) {
            return mKanbanExpandableItems.get(parentPosition).getUserStories().get(childPosition);
        } else {
            // Placeholder story (id -1) shown when a status has no user stories
            UserStory userStory = new UserStory();
            userStory.setId(-1);
            userStory.setRef(0);
            userStory.setSubject("");
            userStory.setTotal_points("0");
            return userStory;
        }
    }

    @Override
    public long getGroupId(int parentPosition) {
        return mKanbanExpandableItems.get(parentPosition).getUSStatus().getId();
    }

    /**
     * Ids are the story ids, or -1 for the placeholder; together with hasStableIds returning true,
     * the list can keep track of rows by these ids across data changes.
     */
    @Override
    public long getChildId(int parentPosition, int childPosition) {
        if(mKanbanExpandableItems.get(parentPosition).getUserStories().size() > 0) {
            return mKanbanExpandableItems.get(parentPosition).getUserStories().get(childPosition).getId();
        } else {
            return -1;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Inflates only when no recycled view is given, so every view below must be set on each bind
     * rather than left to the layout defaults.
     */
    @Override
    public View getGroupView(int parentPosition, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_kanban, null);
        }

        final TextView tvParentText = (TextView) view.findViewById(R.id.tvText);
        final ImageView imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
        final LinearLayout llBackground = (LinearLayout) view.findViewById(R.id.llBackground);
        final TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        final LinearLayout llAdd = (LinearLayout) view.findViewById(R.id.llAdd);

        imgArrow.setVisibility(View.VISIBLE);
        imgArrow.setOnClickListener(getOnArrowListener());
        tvParentText.setText(mKanbanExpandableItems.get(parentPosition).getUSStatus().getName());

        // Sums story points, treating empty strings as 0; for stories with "3", "" and "2.5" the
        // total is 5.5.
        float totalPoints = 0f;
        for(int i=0; i < mKanbanExpandableItems.get(parentPosition).getUserStories().size(); i++) {
            totalPoints = totalPoints + (TextUtils.isEmpty(mKanbanExpandableItems.get(parentPosition).getUserStories().get(i).getTotal_points()) ? 0 : Float.valueOf(mKanbanExpandableItems.get(parentPosition).getUserStories().get(i).getTotal_points()));
        }

        // The count is the real number of stories, so an empty status shows 0 even though it has
        // one placeholder child; the total is shown with one decimal, so 5.5 becomes "5.5" and 8
        // becomes "8.0".
        tvInfo.setText(String.format(mContext.getString(R.string.title_kanban_points_info), mKanbanExpandableItems.get(parentPosition).getUserStories().size(), String.format("%.1f", totalPoints)));

        llAdd.setVisibility(View.VISIBLE);
        // The add button carries the status id so the shared add listener knows which status
        // column to add to.
        llAdd.setTag(mKanbanExpandableItems.get(parentPosition).getUSStatus().getId());
        llAdd.setOnClickListener(getOnAddClicked());

        if(getChildrenCount(parentPosition) > 0) {
            imgArrow.setVisibility(View.VISIBLE);
        } else {
            imgArrow.setVisibility(View.INVISIBLE);
        }

        // b is the expanded flag: expanded groups get one background color and collapsed groups
        // another.
        if(b) {
            llBackground.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            llBackground.setBackgroundColor(Color.parseColor("#ebedee"));
        }

        return view;
    }

    /**
     * Placeholder and real stories share one layout; the id check below switches between the data
     * block and the no-data text.
     */
    @Override
    public View getChildView(final int parentPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_child_2, null);
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvRef = (TextView) view.findViewById(R.id.tvRef);
        TextView tvPoints = (TextView) view.findViewById(R.id.tvPoints);
        LinearLayout llOptions = (LinearLayout) view.findViewById(R.id.llOptions);
        LinearLayout llParent = (LinearLayout) view.findViewById(R.id.llParent);
        RelativeLayout rlData = (RelativeLayout) view.findViewById(R.id.rlData);
        TextView tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        CircleImageView ivDashPhoto = (CircleImageView) view.findViewById(R.id.ivDashPhoto);

        if(((UserStory) getChild(parentPosition, childPosition)).getId() != -1) {
            rlData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);

            tvTitle.setText(((UserStory) getChild(parentPosition, childPosition)).getSubject());
            tvRef.setText("#" + ((UserStory) getChild(parentPosition, childPosition)).getRef());
            tvPoints.setText(TextUtils.isEmpty(((UserStory) getChild(parentPosition, childPosition)).getTotal_points()) ? "?" : ((UserStory) getChild(parentPosition, childPosition)).getTotal_points());

            // Photo and click handler are reset first, because a recycled row may still show the
            // previous story's assignee.
            ivDashPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            ivDashPhoto.setOnClickListener(null);

            // Only assigned stories load a photo and become clickable; the tag holds the assignee
            // value, whose string form is passed to the profile screen when tapped.
            if(((UserStory) getChild(parentPosition, childPosition)).getAssigned_to_extra_info() != null) {
                ImageLoader.getInstance().displayImage(((UserStory) getChild(parentPosition, childPosition)).getAssigned_to_extra_info().getPhoto(), ivDashPhoto);
                ivDashPhoto.setTag(((UserStory) getChild(parentPosition, childPosition)).getAssigned_to());
                ivDashPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                    }
                });
            }

            // Both the options button and the whole row carry the story id from getChildId for the
            // shared listeners.
            llOptions.setTag(getChildId(parentPosition, childPosition));
            llOptions.setOnClickListener(getOnOptionsClicked());

            llParent.setTag(getChildId(parentPosition, childPosition));
            llParent.setOnClickListener(getOnParentClicked());
        } else {
            // The data views may still hold an earlier story's values but are hidden here.
            rlData.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public View.OnClickListener getOnOptionsClicked() {
        return onOptionsClicked;
    }

    public void setOnOptionsClicked(View.OnClickListener onOptionsClicked) {
        this.onOptionsClicked = onOptionsClicked;
    }

    public View.OnClickListener getOnArrowListener() {
        return onArrowListener;
    }

    public void setOnArrowListener(View.OnClickListener onArrowListener) {
        this.onArrowListener = onArrowListener;
    }

    public View.OnClickListener getOnParentClicked() {
        return onParentClicked;
    }

    public void setOnParentClicked(View.OnClickListener onParentClicked) {
        this.onParentClicked = onParentClicked;
    }

    public View.OnClickListener getOnAddClicked() {
        return onAddClicked;
    }

    public void setOnAddClicked(View.OnClickListener onAddClicked) {
        this.onAddClicked = onAddClicked;
    }

    public View.OnClickListener getOnParentGroupClicked() {
        return onParentGroupClicked;
    }

    public void setOnParentGroupClicked(View.OnClickListener onParentGroupClicked) {
        this.onParentGroupClicked = onParentGroupClicked;
    }
}
