/*
 * Binds Task objects to rows of a list, each showing the title, the status name in the status
 * colour, the reference number, and the assignee's photo or a placeholder. Tapping the photo opens
 * the assignee's profile. Row taps and remove taps go to two listeners supplied from outside, and
 * each of those reads the task id from the tapped view's tag.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.pojo.taigaQhash.Task;

import java.util.List;

public class UserstoryTaskAdapter extends OptimizedArrayListAdapter<Task> {
    private Context mContext;
    /**
     * Both listeners are read each time a row is filled, so a listener set later only reaches rows
     * filled after that.
     */
    private View.OnClickListener onClickListener;
    private View.OnClickListener onDeleteListener;

    public UserstoryTaskAdapter(Context context, List<Task> tasks) {
        super(context, R.layout.list_item_milestones_task, tasks);
        mContext = context;
    }

    @Override
    public void setDataToView(View view, Task item, int position) {
        LinearLayout llRemove = (LinearLayout) view.findViewById(R.id.llRemove);
        TextView tvTask = (TextView) view.findViewById(R.id.tvDashTask);
        TextView tvTaskNumber = (TextView) view.findViewById(R.id.tvDashNumber);
        TextView tvStatus = (TextView) view.findViewById(R.id.tvDashStatus);

        CircleImageView ivPhoto = (CircleImageView) view.findViewById(R.id.ivDashPhoto);

        tvTask.setText(getItem(position).getDisplayText());
        tvStatus.setText(getItem(position).getStatus_extra_info().getName());
        try {
            // Color.parseColor throws on a colour string it cannot read, or on null; the failure
            // is swallowed and the text keeps whatever colour it already had.
            tvStatus.setTextColor(Color.parseColor(getItem(position).getStatus_extra_info().getColor()));
        }catch(Throwable ignored){}

        if(getItem(position).getAssigned_to_extra_info() != null) {
            ImageLoader.getInstance().displayImage(getItem(position)
                    .getAssigned_to_extra_info().getPhoto(), ivPhoto);
            ivPhoto.setTag(getItem(position).getAssinedToId());
            ivPhoto.setOnClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads the assignee id back from the tag set just above rather than from the
                    // task object.
                    Intent intent = TaigaProfileActivity.newIntent(mContext, v.getTag().toString());
                    mContext.startActivity(intent);
                }
            });
        }else{
            // Clearing the tag and listener stops a view that was filled earlier for an assigned
            // task from still opening that user's profile.
            ivPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            ivPhoto.setTag(null);
            ivPhoto.setOnClickListener(null);
        }

        // A ref of 42 is shown as "#42"; %d needs an integer value here.
        tvTaskNumber.setText(String.format("#%d", getItem(position).getRef()));

        view.setTag(item.getId());
        view.setOnClickListener(getOnClickListener());

        // The remove area carries the same task id as the row, so the delete listener can tell
        // which task to remove.
        llRemove.setTag(item.getId());
        llRemove.setOnClickListener(getOnDeleteListener());
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnDeleteListener() {
        return onDeleteListener;
    }

    public void setOnDeleteListener(View.OnClickListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
