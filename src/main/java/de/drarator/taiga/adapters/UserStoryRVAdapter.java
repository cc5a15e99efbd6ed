/*
 * Backs a kanban RecyclerView of UserStory cards and implements ItemTouchHelperAdapter so drags
 * reorder cards and swipes remove them. The list passed to the constructor is held by reference
 * and changed in place by onItemMove and onItemDismiss, so the caller sees the new order. Click,
 * long-click and avatar listeners come from the setters and are attached in UserStoryHolder.bind
 * each time a card is bound.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.utils.ItemTouchHelperAdapter;

import java.util.Collections;
import java.util.List;

public class UserStoryRVAdapter extends RecyclerView.Adapter<UserStoryRVAdapter.UserStoryHolder> implements ItemTouchHelperAdapter {

    private List<UserStory> mUserStoryList;
    private Context mContext;

    private View.OnLongClickListener mOnLongClickListener;
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mOnAvatarClickListener;

    public UserStoryRVAdapter(Context pContext, List<UserStory> pUserStoryList) {

        mContext = pContext;
        mUserStoryList = pUserStoryList;
    }

    @Override
    public UserStoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's; attachToRoot false leaves
        // attaching to the RecyclerView.
        View rootViewRV = LayoutInflater.from(mContext).inflate(R.layout.list_item_user_story_kanban, parent, false);
        UserStoryHolder userStoryHolder = new UserStoryHolder(rootViewRV);

        return userStoryHolder;
    }

    @Override
    public void onBindViewHolder(UserStoryHolder holder, int position) {
        holder.bind(mUserStoryList.get(position));
    }

    @Override
    public int getItemCount() {
        return mUserStoryList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Walks the item one step at a time with adjacent swaps, which shifts everything in
        // between by one. Moving from 1 to 3 in [a,b,c,d] swaps (1,2) then (2,3), giving
        // [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mUserStoryList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mUserStoryList, i, i - 1);
            }
        }
        // Called after the list is reordered, so the RecyclerView animates a move that matches the
        // data.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Later items shift down one index; notifyItemRemoved keeps the view in step with that.
        mUserStoryList.remove(position);
        notifyItemRemoved(position);
    }


    public class UserStoryHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvRef;
        private TextView tvPoints;
        private CircleImageView ivDashPhoto;
        private LinearLayout rlParent;
        private TextView tvBlocked;

        public UserStoryHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvRef = (TextView) itemView.findViewById(R.id.tvRef);
            tvPoints = (TextView) itemView.findViewById(R.id.tvPoints);
            ivDashPhoto = (CircleImageView) itemView.findViewById(R.id.ivDashPhoto);
            rlParent = (LinearLayout) itemView.findViewById(R.id.rlParent);
            tvBlocked = (TextView) itemView.findViewById(R.id.tvBlocked);

        }

        /**
         * Sets every field and listener on each call, because holders are reused for other
         * stories.
         */
        public void bind(UserStory userStory) {
            ivDashPhoto.setOnClickListener(getOnAvatarClickListener());
            // The avatar's tag is the story ref, not a user id, so the avatar listener receives
            // the story reference.
            ivDashPhoto.setTag(userStory.getRef());

            // Both branches are needed; a reused holder would otherwise keep a previous card's
            // blocked label.
            if (userStory.getIs_blocked())
                tvBlocked.setVisibility(View.VISIBLE);
            else
                tvBlocked.setVisibility(View.GONE);

            rlParent.setOnClickListener(getOnClickListener());
            rlParent.setOnLongClickListener(getOnLongClickListener());
            // Tag is "ref;project", e.g. story 42 in project 7 gives "42;7", for the click and
            // long-click listeners.
            rlParent.setTag(userStory.getRef() + ";" + userStory.getProject());
            tvTitle.setText(userStory.getDisplayText());
            tvRef.setText("#" + userStory.getRef());
            // A null points total shows " ? " inside the points format.
            tvPoints.setText(String.format(mContext.getString(R.string.title_points), (userStory.getTotal_points() == null ? " ? " : userStory.getTotal_points())));
            if (userStory.getAssigned_to_extra_info() != null) {
                ImageLoader.getInstance().displayImage(userStory.getAssigned_to_extra_info().getPhoto(), ivDashPhoto);
            } else {
                // Unassigned stories show the placeholder so a reused card doesn't keep an old
                // avatar.
                ivDashPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            }
        }
    }

    /**
     * The listener getters and setters only store values; bind reads them, so they should be set
     * before cards appear.
     */
    public View.OnLongClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener pOnLongClickListener) {
        mOnLongClickListener = pOnLongClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener pOnClickListener) {
        mOnClickListener = pOnClickListener;
    }

    public View.OnClickListener getOnAvatarClickListener() {
        return mOnAvatarClickListener;
    }

    public void setOnAvatarClickListener(View.OnClickListener pOnAvatarClickListener) {
        mOnAvatarClickListener = pOnAvatarClickListener;
    }
}
