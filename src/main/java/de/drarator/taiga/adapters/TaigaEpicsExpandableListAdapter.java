/*
 * Backs an expandable list in which each epic is a group row and the entries of its
 * getExpandableListInterfaces() list are its children. A group row shows the epic subject with a
 * dot in the epic's color, its status, and a bar of closed over total points, and is tinted and
 * its arrow turned by the expanded state. Each child is drawn by its item type as a "UserStory"
 * row or a "Button" row. Taps go to listeners set by the caller, which get views tagged with
 * strings; the owner photo opens a profile itself.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.pojo.taigaQhash.EpicView;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.pojo.taigaQhash.UserStoryView;
import de.drarator.taiga.utils.ViewUtil;

import java.util.List;

public class TaigaEpicsExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference; group and child counts are read from it on each call, so structural
     * changes need notifyDataSetChanged.
     */
    private List<EpicView> mEpics;
    private Context mContext;
    /**
     * Read each time a view is built, so they should be set before the list is shown; rows built
     * earlier keep what they were given.
     */
    private View.OnClickListener mOnClickListener, mOnUSClickListener, mOnOptionsClickListener,
            mOnGroupOptionsClickListener;

    public TaigaEpicsExpandableListAdapter(Context context, List<EpicView> epicViews) {
        mEpics = epicViews;
        mContext = context;
    }

    Boolean loaded = false;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children come straight from the epic's own list, so a child position indexes that list
        // and the item's type picks the layout.
        return mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (!loaded) {
            loaded = true;
        }
        // Every call inflates a new layout and drops any recycled convertView, so a view built for
        // one child type is never reused for the other; a type matching neither case returns the
        // passed convertView unchanged.
        LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String type = mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition).getItemType();
        switch (type) {
            case "UserStory":
                convertView = infalInflater.inflate(R.layout.list_item_epic_userstory, null);

                TextView tvNoData = (TextView) convertView.findViewById(R.id.tvNoData);
                View llParent = convertView.findViewById(R.id.llParent);

                // An id of -1 marks a placeholder child, for which only the "no data" text is
                // shown and the story row stays hidden.
                if (((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getId() != -1) {

                    tvNoData.setVisibility(View.GONE);
                    llParent.setVisibility(View.VISIBLE);

                    TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    TextView tvSprint = (TextView) convertView.findViewById(R.id.tvSprint);
                    TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                    TextView tvInText = (TextView) convertView.findViewById(R.id.tvInText);
                    TextView tvDonePercentage = (TextView) convertView.findViewById(R.id.tvDonePercentage);
                    CircleImageView ivOwnerPhoto = (CircleImageView) convertView.findViewById(R.id.ivOwnerPhoto);
                    // Cleared first so the photo is tappable only when assignee info is present
                    // below.
                    ivOwnerPhoto.setOnClickListener(null);

                    if (((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getExtraInfoAssignedTo()!=null) {
                        ((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getExtraInfoAssignedTo();
                        // The photo URL comes from the extra assignee info, while the tag holds
                        // the assignedTo value, whose string form is handed to the profile
                        // activity on tap.
                        ImageLoader.getInstance().displayImage(((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getExtraInfoAssignedTo().getPhoto(), ivOwnerPhoto);
                        ivOwnerPhoto.setTag(((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getAssignedTo());
                        ivOwnerPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                            }
                        });
                    }

                    CircleImageView ivDashPhoto = (CircleImageView) convertView.findViewById(R.id.ivDashPhoto);
                    // Every story row shows the current project's small logo from UserStore, not
                    // an image of the story; an empty URL or a failed load falls back to
                    // ic_empty_project, and results are cached in memory and on disk.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageForEmptyUri(R.drawable.ic_empty_project)
                            .showImageOnFail(R.drawable.ic_empty_project)
                            .build();
                    ImageLoader.getInstance().displayImage(UserStore.getInstance().getCurrentProject().getLogoSmallUrl()
                            , ivDashPhoto, options);

                    // The story listener reads this tag; for example, ref 7 in project 3 gives
                    // "7;3".
                    llParent.setTag(((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getRef() + ";" +
                            ((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getProjectId());
                    llParent.setOnClickListener(getOnUSClickListener());

                    // A value of 40 shows as "40%".
                    tvDonePercentage.setText(((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getDonePercentage() + "%");
                    String sourceString = "#"+((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getRef()+" " +
                            ((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getSubject() + " ";
                    // reserve a two-character slot at the end of the title for each epic's color dot
                    for (int i=((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getEpics().size()-1;i>=0;i--) {
                        sourceString = sourceString + "  ";
                    }
                    // With this closing space, dots land on every second character counted back
                    // from the end.
                    sourceString = sourceString + " ";
                    Spannable spannable = new SpannableString(sourceString);
                    // Epic i takes the character 2i+2 from the end, so epic 0 sits rightmost. For
                    // "#7 Login " with two epics the text has 14 characters; epic 0's dot covers
                    // index 12 and epic 1's covers index 10, each followed by a space.
                    for (int i=0;i<((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getEpics().size();i++){
                        UserStory.UserstoryEpic userstoryEpic = ((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getEpics().get(i);
                        // drawCircle gets zero size here, and setBounds gives the dot its 10dp
                        // square. Color.parseColor throws IllegalArgumentException for a string it
                        // cannot read.
                        ShapeDrawable circle = drawCircle(mContext, 0, 0, Color.parseColor(userstoryEpic.getColor()));
                        circle.setBounds(0, 0, ViewUtil.dpToPx(mContext, 10), ViewUtil.dpToPx(mContext, 10));
                        ImageSpan imgSpan = new ImageSpan(circle, ImageSpan.ALIGN_BASELINE);
                        spannable.setSpan(imgSpan, spannable.length()-i*2-2, spannable.length()-i*2-1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    tvTitle.setText(spannable);

                    // Without status info the text is emptied; with it, the status color string is
                    // parsed the same way as the epic colors.
                    if (((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getStatusInfo()!=null) {
                        tvStatus.setText(((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getStatusInfo().getName());
                        tvStatus.setTextColor(Color.parseColor(((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getStatusInfo().getColor()));
                    } else {
                        tvStatus.setText("");
                    }

                    // With no milestone, the sprint name and its "in" label are hidden together.
                    if (((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getMilestoneName()==null) {
                        tvSprint.setVisibility(View.GONE);
                        tvInText.setVisibility(View.GONE);
                    } else {
                        tvSprint.setVisibility(View.VISIBLE);
                        tvInText.setVisibility(View.VISIBLE);
                        tvSprint.setText(((UserStoryView)mEpics.get(groupPosition).getExpandableListInterfaces().get(childPosition)).getMilestoneName());
                    }

                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    llParent.setVisibility(View.GONE);
                }
                break;
            // The button carries the epic's own ref and project id, for example "15;3", for the
            // listener from setOnClickListener.
            case "Button":
                convertView = infalInflater.inflate(R.layout.list_item_epic_button, null);
                Button button = (Button) convertView.findViewById(R.id.btnOpenTaskboard);
                button.setTag(mEpics.get(groupPosition).getRef() + ";" + mEpics.get(groupPosition).getProjectId());
                button.setOnClickListener(getOnClickListener());
                break;
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mEpics.get(groupPosition).getExpandableListInterfaces().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mEpics.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mEpics.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // All groups share one layout, so a recycled convertView is reused as is and every field
        // below is rewritten.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_epic_main, null);
        }
        // Marks the row by group position; the fourth epic gets "i3".
        convertView.setTag("i"+String.valueOf(groupPosition));
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
        ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.sprintProgress);
        ImageView imgArrow = (ImageView) convertView.findViewById(R.id.imgArrow);
        RelativeLayout rlBackground = (RelativeLayout) convertView.findViewById(R.id.rlBackground);
        LinearLayout llOptions = (LinearLayout) convertView.findViewById(R.id.llOptions);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);

        tvTitle.setText(mEpics.get(groupPosition).getSubject());

        // Black is the fallback when the epic color is missing or unreadable, since any exception
        // from parseColor, including on null, is swallowed.
        int color = Color.BLACK;
        try {color = Color.parseColor(mEpics.get(groupPosition).getEpicColor());} catch (Exception ex) {}
        ShapeDrawable circle = drawCircle(mContext, 0, 0, color);
        // Three trailing spaces, with the dot on the middle one; "Auth" becomes 7 characters with
        // the dot at index 5.
        Spannable spannable = new SpannableString(mEpics.get(groupPosition).getSubject()+"   ");
        circle.setBounds(0, 0, ViewUtil.dpToPx(mContext, 10),ViewUtil.dpToPx(mContext, 10));
        spannable.setSpan(new ImageSpan(circle, ImageSpan.ALIGN_BASELINE),
                spannable.length()-2, spannable.length()-1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvTitle.setText(spannable);

        tvStatus.setText(mEpics.get(groupPosition).getStatus());
        // Unlike the epic color, the status color is parsed without a fallback, so it has to be a
        // valid color string.
        tvStatus.setTextColor(Color.parseColor(mEpics.get(groupPosition).getStatusColor()));

        // Points are rounded to whole numbers for the bar; 12.5 total and 7.4 closed give a max of
        // 13 and a progress of 7.
        progress.setMax(Math.round(mEpics.get(groupPosition).getTotal_points()));
        progress.setProgress(Math.round(mEpics.get(groupPosition).getClosed_points()));

        imgArrow.setTag("not_reverse");
        // Both branches set background and rotation, because a recycled group view may carry the
        // other state: white with the arrow turned 180 degrees when expanded, light grey and
        // unturned when collapsed.
        if (isExpanded) {
            rlBackground.setBackgroundColor(Color.parseColor("#ffffff"));
            imgArrow.setRotation(180f);
        } else {
            rlBackground.setBackgroundColor(Color.parseColor("#ebedee"));
            imgArrow.setRotation(0f);
        }
        return convertView;
    }

    /**
     * Builds an oval filled with centerColor whose intrinsic width and height are topColor and
     * bottomColor read as dp values; callers here pass 0 for both and size it with setBounds.
     */
    public static ShapeDrawable drawCircle(Context context, int topColor, int bottomColor,
                                           int centerColor) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.setIntrinsicHeight(ViewUtil.dpToPx(context, bottomColor));
        drawable.setIntrinsicWidth(ViewUtil.dpToPx(context, topColor));
        drawable.getPaint().setColor(centerColor);
        return drawable;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver selection and click events for child rows.
        return true;
    }

    /**
     * Given to the button row, whose view carries the epic's "ref;projectId" tag.
     */
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Given to each story row's container, whose view carries the story's "ref;projectId" tag.
     */
    public View.OnClickListener getOnUSClickListener() {
        return mOnUSClickListener;
    }

    public void setOnUSClickListener(View.OnClickListener onUSClickListener) {
        mOnUSClickListener = onUSClickListener;
    }

    public View.OnClickListener getOnOptionsClickListener() {
        return mOnOptionsClickListener;
    }

    public void setOnOptionsClickListener(View.OnClickListener onOptionsClickListener) {
        mOnOptionsClickListener = onOptionsClickListener;
    }

    public View.OnClickListener getOnGroupOptionsClickListener() {
        return mOnGroupOptionsClickListener;
    }

    public void setOnGroupOptionsClickListener(View.OnClickListener onGroupOptionsClickListener) {
        mOnGroupOptionsClickListener = onGroupOptionsClickListener;
    }
}
