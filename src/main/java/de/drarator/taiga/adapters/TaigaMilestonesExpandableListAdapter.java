/*
 * Feeds an ExpandableListView with one group per milestone, showing its name, estimated dates,
 * closed versus total points and a progress bar, with the milestone's child entries listed under
 * it. Children come from each milestone's list of expandable-list items and are drawn by their
 * item type. "UserStory" entries become story rows, where id -1 marks an empty-state row, and
 * "Button" entries become a taskboard button wired to a shared click listener. Ids are plain
 * positions and are declared unstable. Click handling is delegated to listeners the owner sets
 * through the setters, and tags on the tapped views tell those listeners which milestone or story
 * was hit.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.pojo.taigaQhash.ExpandableListItem;
import de.drarator.taiga.pojo.taigaQhash.MilestoneView;
import de.drarator.taiga.pojo.taigaQhash.UserStoryView;
import de.drarator.taiga.utils.DateFormater;
import de.drarator.taiga.views.DeprecatedUtils;

import java.util.List;

public class TaigaMilestonesExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Never changed here; getChildrenCount and getChild index straight into each milestone's child
     * list.
     */
    private List<MilestoneView> mMilestones;
    /**
     * Listener for the button children; the other three serve story row taps, story options and
     * milestone options.
     */
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mOnUSClickListener;
    private View.OnClickListener mOnOptionsClickListener;
    private View.OnClickListener mOnGroupOptionsClickListener;

    public TaigaMilestonesExpandableListAdapter(Context context, List<MilestoneView> milestones) {
        mContext = context;
        mMilestones = milestones;
    }

    @Override
    public int getGroupCount() {
        return mMilestones.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mMilestones.get(groupPosition).getExpandableListInterfaces().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mMilestones.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mMilestones.get(groupPosition).getExpandableListInterfaces().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which matches hasStableIds returning false: a row's id changes
        // when items move.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Recycled group views are reused, so every field below is set again on each bind.
     */
    @Override
    public View getGroupView(final int parentPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_parent, null);
        }

        final TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        final TextView tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
        final ProgressBar sprintProgress = (ProgressBar) convertView.findViewById(R.id.sprintProgress);
        final ImageView imgArrow = (ImageView) convertView.findViewById(R.id.imgArrow);
        final RelativeLayout rlBackground = (RelativeLayout) convertView.findViewById(R.id.rlBackground);
        final LinearLayout llOptions = (LinearLayout) convertView.findViewById(R.id.llOptions);

        tvTitle.setText(mMilestones.get(parentPosition).getName());
        // Dates are converted from the "yyyy-MM-dd" input pattern to "dd-MM-yyyy" before going
        // into the formatted string, which is then read as HTML.
        tvInfo.setText(DeprecatedUtils.fromHtml(String.format(mContext.getString(R.string.title_milestones_info), DateFormater.getFormatedDate(mMilestones.get(parentPosition).getEstimated_start(), "yyyy-MM-dd", "dd-MM-yyyy"), DateFormater.getFormatedDate(mMilestones.get(parentPosition).getEstimated_finish(), "yyyy-MM-dd", "dd-MM-yyyy"), mMilestones.get(parentPosition).getClosed_points(), mMilestones.get(parentPosition).getTotal_points())));

        // The bar works in whole numbers, so points are rounded: a total of 12.6 and 7.4 closed
        // give a max of 13 and a progress of 7.
        sprintProgress.setMax(Math.round(mMilestones.get(parentPosition).getTotal_points()));
        sprintProgress.setProgress(Math.round(mMilestones.get(parentPosition).getClosed_points()));

        // The group options button carries the milestone id for the shared group options listener.
        llOptions.setTag(mMilestones.get(parentPosition).getId());
        llOptions.setOnClickListener(getOnGroupOptionsClickListener());

        // The tag is reset on each bind, and the rotation is then set from the expanded state: 180
        // degrees when expanded, 0 when collapsed.
        imgArrow.setTag("not_reverse");

        if(isExpanded) {
            rlBackground.setBackgroundColor(Color.parseColor("#ffffff"));
            imgArrow.setRotation(180);
        } else {
            rlBackground.setBackgroundColor(Color.parseColor("#ebedee"));
            imgArrow.setRotation(0);
        }

        return convertView;
    }

    /**
     * Inflates a new layout on every call and ignores convertView; reusing it could hand a button
     * row to a story child or the reverse, since the two types use different layouts.
     */
    @Override
    public View getChildView(final int parentPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        final String itemType =  mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition).getItemType();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (itemType) {
            case "UserStory":
                convertView = inflater.inflate(R.layout.list_item_child, null);

                final TextView tvNoData = (TextView) convertView.findViewById(R.id.tvNoData);
                final LinearLayout llParent = (LinearLayout) convertView.findViewById(R.id.llParent);
                final LinearLayout llOptions = (LinearLayout) convertView.findViewById(R.id.llOptions);

                // Id -1 marks the empty-state entry, for which only the no-data text is shown and
                // the story views are hidden.
                if (((UserStoryView) mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getId() != -1) {
                    tvNoData.setVisibility(View.GONE);
                    llParent.setVisibility(View.VISIBLE);
                    llOptions.setVisibility(View.VISIBLE);

                    TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    TextView tvRef = (TextView) convertView.findViewById(R.id.tvRef);
                    TextView tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
                    CircleImageView ivDashPhoto = (CircleImageView) convertView.findViewById(R.id.ivDashPhoto);

                    // Any click handler is cleared before checking for an assignee; only then is a
                    // photo loaded and a tap set to open the profile screen with the assignee
                    // value as a string.
                    ivDashPhoto.setOnClickListener(null);

                    if (((UserStoryView) mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getExtraInfoAssignedTo() != null) {
                        ImageLoader.getInstance().displayImage(((UserStoryView) mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getExtraInfoAssignedTo().getPhoto(), ivDashPhoto);
                        ivDashPhoto.setTag(((UserStoryView) mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getAssignedTo());
                        ivDashPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                            }
                        });
                    }

                    tvTitle.setText(((UserStoryView)mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getSubject());
                    tvRef.setText("#" + ((UserStoryView)mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getRef());
                    // A null points value is shown as " ? " inside the points format string.
                    tvPoints.setText(String.format(mContext.getString(R.string.title_points), ((UserStoryView)mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getTotal_points() == null ? " ? " : ((UserStoryView)mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getTotal_points()));

                    // The row tag is the story ref, while the options button below carries the
                    // story id, so the two listeners receive different numbers.
                    llParent.setTag(((UserStoryView)mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getRef());
                    llParent.setOnClickListener(getOnUSClickListener());

                    llOptions.setTag(((UserStoryView) mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getId());
                    llOptions.setOnClickListener(getOnOptionsClickListener());
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    llParent.setVisibility(View.GONE);
                    llOptions.setVisibility(View.GONE);
                }
                break;
            case "Button":
                convertView = inflater.inflate(R.layout.list_item_button, null);

                // Button children are read as ExpandableListItem to get the milestone id and name.
                final Button btnOpenTaskboard = (Button) convertView.findViewById(R.id.btnOpenTaskboard);
                // Tag format: "<milestoneId>;<milestoneName>"
                btnOpenTaskboard.setTag(((ExpandableListItem) mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getId() + ";" + ((ExpandableListItem) mMilestones.get(parentPosition).getExpandableListInterfaces().get(childPosition)).getMilestoneName());
                // Every button child shares the one listener set by setOnClickListener, which can
                // tell milestones apart only by the tag.
                btnOpenTaskboard.setOnClickListener(getOnClickListener());
                break;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public View.OnClickListener getOnUSClickListener() {
        return mOnUSClickListener;
    }

    public void setOnUSClickListener(View.OnClickListener onUSClickListener) {
        this.mOnUSClickListener = onUSClickListener;
    }

    public View.OnClickListener getOnOptionsClickListener() {
        return mOnOptionsClickListener;
    }

    public void setOnOptionsClickListener(View.OnClickListener onOptionsClickListener) {
        this.mOnOptionsClickListener = onOptionsClickListener;
    }

    public View.OnClickListener getOnGroupOptionsClickListener() {
        return mOnGroupOptionsClickListener;
    }

    public void setOnGroupOptionsClickListener(View.OnClickListener onGroupOptionsClickListener) {
        this.mOnGroupOptionsClickListener = onGroupOptionsClickListener;
    }
}
