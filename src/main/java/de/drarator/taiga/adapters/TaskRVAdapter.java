/*
 * Shows a flat list of tasks in a RecyclerView. onCreateViewHolder inflates a row once, and
 * TaskHolder.bind fills it each time RecyclerView binds a position. Clicks on the avatar and on
 * the row go to listeners supplied by the caller. The avatar's tag carries the task ref, and the
 * row's tag carries the ref and the project joined by ";", so the listener can tell which task was
 * hit.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.Task;

import java.util.List;

public class TaskRVAdapter extends RecyclerView.Adapter<TaskRVAdapter.TaskHolder> {

    private Context mContext;
    /**
     * The task list is held by reference, so item count and positions always reflect its current
     * contents.
     */
    private List<Task> mTasks;
    private OnClickListener onAvatarClickListener;
    private OnClickListener mOnClickListener;
    private OnLongClickListener mOnLongClickListener;
    private boolean mShowUsName;

    public TaskRVAdapter(Context context, List<Task> tasks) {
        this.mContext = context;
        this.mTasks = tasks;
    }

    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_task_taskboard, null);

        return new TaskHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskHolder holder, int position) {
        // bind reads the listener getters each time, so a listener set after holders exist takes
        // effect from the next bind.
        holder.bind(mTasks.get(position));
    }

    @Override
    public int getItemCount() {
        return mTasks.size();
    }

    public OnClickListener getOnAvatarClickListener() {
        return onAvatarClickListener;
    }

    public void setOnAvatarClickListener(OnClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public OnLongClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
    }

    public void setShowAll(boolean showAll) {
        mShowUsName = showAll;
    }

    /**
     * The holder looks up its views once and reuses them. Because holders are recycled across
     * tasks, bind sets every changing value on every call.
     */
    public class TaskHolder extends RecyclerView.ViewHolder {

        private TextView tvDashTask;
        private TextView tvDashNumber;
        private TextView tvDashPoints;
        private CircleImageView ivDashPhoto;
        private LinearLayout rlParent;
        private TextView tvUSBlock;
        private TextView tvUsName;

        public TaskHolder(View itemView) {
            super(itemView);

            tvDashTask = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDashNumber = (TextView) itemView.findViewById(R.id.tvRef);
            tvDashPoints = (TextView) itemView.findViewById(R.id.tvPoints);
            ivDashPhoto = (CircleImageView) itemView.findViewById(R.id.ivDashPhoto);
            rlParent = (LinearLayout) itemView.findViewById(R.id.rlParent);
            tvUSBlock = (TextView) itemView.findViewById(R.id.tvBlocked);
            tvUsName = (TextView) itemView.findViewById(R.id.tvUsName);
        }

        public void bind(Task task) {
            // The avatar tag is the task's ref, not a user id, so the avatar listener receives a
            // task reference.
            ivDashPhoto.setOnClickListener(getOnAvatarClickListener());
            ivDashPhoto.setTag(task.getRef());

            // show the "blocked" mark for blocked tasks
            if (task.getIs_blocked()) {
                tvUSBlock.setVisibility(View.VISIBLE);
            } else {
                tvUSBlock.setVisibility(View.GONE);
            }
            rlParent.setOnClickListener(getOnClickListener());
            rlParent.setOnLongClickListener(getOnLongClickListener());
            // One string carries both values, for example ref 12 in project 5 gives "12;5".
            rlParent.setTag(task.getRef() + ";" + task.getProject());

            tvDashTask.setText(task.getDisplayText());
            tvDashNumber.setText("#" + task.getRef());
            // The points are put into the title_points format string, with " ? " when total_points
            // is null.
            tvDashPoints.setText(String.format(mContext.getString(R.string.title_points), task.getTotal_points() == null ? " ? " : task.getTotal_points()));
            if (task.getAssigned_to_extra_info() != null) {
                ImageLoader.getInstance().displayImage(task.getAssigned_to_extra_info().getPhoto(), ivDashPhoto);

            } else {
                // Without an assignee the image is reset to no_image, so a recycled row never
                // keeps the previous task's photo.
                ivDashPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            }
        }
    }
}
