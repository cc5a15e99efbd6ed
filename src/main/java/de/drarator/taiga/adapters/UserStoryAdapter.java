/*
 * Fills one list_item_user_story row for an OptimizedArrayListAdapter list of UserStory objects:
 * title, "#ref", points and the assignee's avatar. Options-button clicks and row touches go to
 * listeners supplied through the setters and read each time a row is filled. The options view
 * carries the story id as its tag. Tapping an avatar opens the assignee's profile.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.util.List;

public class UserStoryAdapter  extends OptimizedArrayListAdapter<UserStory> {


    private Context mContext;
    private View.OnClickListener optionsClickListener;
    private View.OnTouchListener onParentTouchListener;


    public UserStoryAdapter(Context context, List<UserStory> users) {
        super(context, R.layout.list_item_user_story, users);
        mContext = context;
    }

    @Override
    public void setDataToView(View view, UserStory userStory, int position) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvRef = (TextView) view.findViewById(R.id.tvRef);
        TextView tvPoints = (TextView) view.findViewById(R.id.tvPoints);
        LinearLayout llOptions = (LinearLayout) view.findViewById(R.id.llOptions);
        final CircleImageView ivDashPhoto = (CircleImageView) view.findViewById(R.id.ivDashPhoto);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.rlParent);
        // The touch and options listeners are read on each call, so they must be set before rows
        // are drawn.
        view.setOnTouchListener(getOnParentTouchListener());
        llOptions.setVisibility(View.VISIBLE);
        // The story id is the tag, so one shared options listener can tell which story was tapped.
        llOptions.setTag(userStory.getId());
        llOptions.setOnClickListener(getOptionsClickListener());
        tvTitle.setText(userStory.getDisplayText());
        tvRef.setText("#" + userStory.getRef());
        // When total points are null, " ? " is passed into the points format instead.
        tvPoints.setText(String.format(getContext().getString(R.string.title_points), (userStory.getTotal_points() == null ? " ? " : userStory.getTotal_points())));
        if (userStory.getAssigned_to_extra_info() != null) {
            ImageLoader.getInstance().displayImage(userStory.getAssigned_to_extra_info().getPhoto(), ivDashPhoto);
            // The assignee id is stored for the click listener below, which turns it into a
            // profile intent.
            ivDashPhoto.setTag(userStory.getAssigned_to());

            ivDashPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                }
            });

        } else {
            // Unassigned stories get the placeholder image, and their click listener is removed so
            // a reused view can't open a previous assignee's profile.
            ivDashPhoto.setImageDrawable(getContext().getResources().getDrawable(R.drawable.no_image));
            ivDashPhoto.setOnClickListener(null);
        }

    }

    public View.OnClickListener getOptionsClickListener() {
        return optionsClickListener;
    }

    public void setOptionsClickListener(View.OnClickListener optionsClickListener) {
        this.optionsClickListener = optionsClickListener;
    }

    public View.OnTouchListener getOnParentTouchListener() {
        return onParentTouchListener;
    }

    public void setOnParentTouchListener(View.OnTouchListener onParentTouchListener) {
        this.onParentTouchListener = onParentTouchListener;
    }
}
