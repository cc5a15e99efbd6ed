/*
 * Shows a mixed list of sprint entries, tasks and user stories, choosing the row layout from each
 * item's getType string. Task rows show text, the status name in its status color, the reference
 * number and, when the task is assigned, the assignee's avatar; tapping the avatar opens the
 * profile screen for that user. User story rows show only their display text. Each row built by a
 * matched branch is tagged with the item's id.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.interfaces.MilestoneTaskDisplayInterface;
import de.drarator.taiga.pojo.taigaQhash.Task;

import java.util.List;

public class MilestonesTaskAdapter extends ArrayAdapter<MilestoneTaskDisplayInterface> {

    private Context mContext;

    public MilestonesTaskAdapter(Context context, List<MilestoneTaskDisplayInterface> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    /**
     * Exposes the same type string that getView switches on, such as "Task" or "UserStory".
     */
    public String getViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, and each branch inflates a fresh layout. The two types use
        // different layouts, and with a single reported view type a recycled view could be of the
        // other kind.
        View vi = convertView;
        switch (getItem(position).getType()) {
            case "Task":
                vi = LayoutInflater.from(getContext()).inflate(R.layout.list_item_milestones_task, null);
                LinearLayout llRemove = (LinearLayout) vi.findViewById(R.id.llRemove);
                TextView tvDashTask = (TextView) vi.findViewById(R.id.tvDashTask);
                TextView tvDashNumber = (TextView) vi.findViewById(R.id.tvDashNumber);
                TextView tvDashStatus = (TextView) vi.findViewById(R.id.tvDashStatus);
                CircleImageView ivDashPhoto = (CircleImageView) vi.findViewById(R.id.ivDashPhoto);

                tvDashTask.setText(getItem(position).getDisplayText());
                // Items whose type is "Task" are cast to Task. Color.parseColor throws
                // IllegalArgumentException if the status color string cannot be parsed.
                tvDashStatus.setText(((Task) getItem(position)).getStatus_extra_info().getName());
                tvDashStatus.setTextColor(Color.parseColor(((Task) getItem(position)).getStatus_extra_info().getColor()));
                // Without an assignee, the avatar keeps the layout's default image and gets no
                // click handler.
                if (((Task) getItem(position)).getAssigned_to_extra_info() != null) {
                    ImageLoader.getInstance().displayImage(((Task) getItem(position)).getAssigned_to_extra_info().getPhoto(), ivDashPhoto);
                    // The assignee id stored here as the tag is read back in the click handler and
                    // turned into the string argument for TaigaProfileActivity.newIntent.
                    ivDashPhoto.setTag(((Task) getItem(position)).getAssinedToId());
                    ivDashPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                        }
                    });
                }
                // Reference shown with a leading hash, e.g. ref 42 gives "#42".
                tvDashNumber.setText(String.format("#%d", ((Task) getItem(position)).getRef()));
                llRemove.setVisibility(View.GONE);
                break;
            case "UserStory":
                vi = LayoutInflater.from(getContext()).inflate(R.layout.list_item_milestones_user_story, null);
                TextView tvText = (TextView) vi.findViewById(R.id.tvText);
                tvText.setText(getItem(position).getDisplayText());
                break;
        }
        // The row's tag carries the item id for any code that later receives the clicked view.
        vi.setTag(getItem(position).getItemId());
        return vi;
    }
}
