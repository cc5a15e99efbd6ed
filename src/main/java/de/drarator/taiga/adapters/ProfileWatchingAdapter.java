/*
 * Shows watched items in a RecyclerView, drawing each row in one of two shapes. Items of type
 * "project" show a logo, name, description, a lock when private and a like count, while every
 * other type shows ref and subject, the assignee's photo and a vote count. Both shapes end with
 * the watcher icon and count. Non-project rows get a "type;ref;project" tag and the one listener
 * given through setOnClickListener, so the caller decides what a tap does, while the assignee
 * photo opens that user's profile itself.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.pojo.taigaQhash.WatchItem;
import de.drarator.taiga.views.DeprecatedUtils;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ProfileWatchingAdapter extends RecyclerView.Adapter<ProfileWatchingAdapter.WatchingHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's later changes appear only after it notifies
     * the adapter.
     */
    private List<WatchItem> mList;
    /**
     * Shared by every non-project row and read at bind time, so rows bound before
     * setOnClickListener keep the old, possibly null, listener until they are rebound.
     */
    private View.OnClickListener mOnClickListener;

    public ProfileWatchingAdapter(Context context ,List<WatchItem> list){
        mList = list;
        mContext = context;
    }

    @Override
    public WatchingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_watched, parent, false);
        return new WatchingHolder(v);
    }

    @Override
    public void onBindViewHolder(final WatchingHolder holder, int position) {
        // Holders are recycled between positions, so the logo's image, tag and click state left by
        // a previous item are cleared first; each branch below then sets only what its item needs.
        holder.mIvProjectLogo.setImageResource(0);
        holder.mIvProjectLogo.setTag(null);
        // View.setOnClickListener marks the view clickable even for a null listener, so
        // setClickable(false) must come after it, not before.
        holder.mIvProjectLogo.setOnClickListener(null);
        holder.mIvProjectLogo.setClickable(false);
        if (!mList.get(position).getType().equals("project")){
            // The shared listener reads this tag; for example, type "issue", ref 12 and project 5
            // give "issue;12;5".
            holder.parent.setTag(mList.get(position).getType() + ";" + mList.get(position).getRef() + ";" + mList.get(position).getProject());
            // Setting a listener makes the row clickable again after a project row had switched it
            // off on this recycled holder.
            holder.parent.setOnClickListener(getOnClickListener());
            holder.llVotes.setVisibility(View.VISIBLE);
            holder.llLikes.setVisibility(View.GONE);
            holder.ivLock.setVisibility(View.GONE);
            // Without a photo URL the empty-project drawable is shown, which also replaces any
            // image loaded for a previous item.
            if (mList.get(position).getAssigned_to_photo()!=null)
                ImageLoader.getInstance().displayImage(mList.get(position).getAssigned_to_photo(), holder.mIvProjectLogo);
            else holder.mIvProjectLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_empty_project));
            // The format strings take ref and subject for the title, then project name, type and
            // status for the subtitle, in that order; the result is parsed as HTML.
            holder.mTvProjectName.setText(DeprecatedUtils.fromHtml(String.format(mContext.getString(R.string.title_project_name_2)
                    , mList.get(position).getRef(),mList.get(position).getSubject())));

            holder.mTvProjectDescription.setText(DeprecatedUtils.fromHtml(String.format(mContext.getString(R.string.title_task_description)
                    , mList.get(position).getProject_name(), mList.get(position).getType(), mList.get(position).getStatus())));

            if (mList.get(position).is_voter()) {
                // Context.getDrawable(int) exists only from API 21, so older devices use the
                // deprecated Resources.getDrawable(int); the same split repeats for each icon
                // below.
                if (Build.VERSION.SDK_INT>=21) {
                    holder.ivVotes.setImageDrawable(mContext.getDrawable(R.drawable.ic_profile_voted));
                } else {
                    holder.ivVotes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_voted));
                }
            } else {
                if (Build.VERSION.SDK_INT>=21) {
                    holder.ivVotes.setImageDrawable(mContext.getDrawable(R.drawable.ic_profile_vote));
                } else {
                    holder.ivVotes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_vote));
                }
            }

            holder.tvVotes.setText(String.valueOf(mList.get(position).getTotal_voters()));

            // An assignee of 0 leaves the logo inert from the reset above. Otherwise the id
            // travels in the tag, so id 42 opens the profile for "42".
            if (mList.get(position).getAssigned_to()!=0) {
                holder.mIvProjectLogo.setTag(mList.get(position).getAssigned_to());
                holder.mIvProjectLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(TaigaProfileActivity.newIntent(mContext, v.getTag().toString()));
                    }
                });
            }

        } else {
            // Project rows are not tappable, so the tag, listener and clickable state that a
            // non-project item left on this holder are removed.
            holder.parent.setTag(null);
            holder.parent.setOnClickListener(null);
            holder.parent.setClickable(false);
            holder.llVotes.setVisibility(View.GONE);
            holder.llLikes.setVisibility(View.VISIBLE);
            if (mList.get(position).getLogo_small_url()!=null) {
                ImageLoader.getInstance().displayImage(mList.get(position).getLogo_small_url(), holder.mIvProjectLogo);
            } else {
                if (Build.VERSION.SDK_INT>=21) {
                    holder.mIvProjectLogo.setImageDrawable(mContext.getDrawable(R.drawable.ic_empty_project));
                } else {
                    holder.mIvProjectLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_empty_project));
                }
            }
            // The lock appears only for private projects and is hidden again for public ones on a
            // reused holder.
            holder.ivLock.setVisibility(mList.get(position).is_private() ? View.VISIBLE : View.GONE);
            holder.mTvProjectName.setText(mList.get(position).getName());
            holder.mTvProjectDescription.setText(mList.get(position).getDescription());

            if (mList.get(position).is_fan()) {
                if (Build.VERSION.SDK_INT>=21) {
                    holder.ivLikes.setImageDrawable(mContext.getDrawable(R.drawable.ic_profile_liked));
                } else {
                    holder.ivLikes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_liked));
                }
            } else {
                if (Build.VERSION.SDK_INT>=21) {
                    holder.ivLikes.setImageDrawable(mContext.getDrawable(R.drawable.heart));
                } else {
                    holder.ivLikes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart));
                }
            }
            holder.tvLikes.setText(String.valueOf(mList.get(position).getTotal_fans()));
        }

        // Watch state and count belong to both row shapes, so they are set after either branch.
        if (mList.get(position).is_watcher()) {
            if (Build.VERSION.SDK_INT>=21) {
                holder.ivWatches.setImageDrawable(mContext.getDrawable(R.drawable.ic_profile_watching));
            } else {
                holder.ivWatches.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_watching));
            }
        } else {
            if (Build.VERSION.SDK_INT>=21) {
                holder.ivWatches.setImageDrawable(mContext.getDrawable(R.drawable.ic_profile_watch));
            } else {
                holder.ivWatches.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_watch));
            }
        }
        holder.tvWatches.setText(String.valueOf(mList.get(position).getTotal_watchers()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Looks up a row's views once per inflated row, so binding needs no findViewById calls; parent
     * is the row container that receives the tag and the shared listener.
     */
    public class WatchingHolder extends RecyclerView.ViewHolder{

        CircleImageView mIvProjectLogo;
        TextView mTvProjectName;
        TextView mTvProjectDescription;
        FlowLayout mLlMembers;
        LinearLayout llVotes, llLikes, llWatches;
        ImageView ivVotes, ivLikes, ivWatches;
        TextView tvVotes, tvLikes, tvWatches;
        ImageView ivLock;
        LinearLayout parent;

        public WatchingHolder(View v) {
            super(v);
            mIvProjectLogo = (CircleImageView) v.findViewById(R.id.ivProjectLogo);
            mTvProjectName = (TextView) v.findViewById(R.id.tvProjectName);
            mTvProjectDescription = (TextView) v.findViewById(R.id.tvProjectDescription);
            mLlMembers = (FlowLayout) v.findViewById(R.id.llMembers);

            llLikes = (LinearLayout) v.findViewById(R.id.llLikes);
            llVotes = (LinearLayout) v.findViewById(R.id.llVotes);
            llWatches = (LinearLayout) v.findViewById(R.id.llWatchers);

            ivLikes = (ImageView) v.findViewById(R.id.ivLike);
            ivVotes = (ImageView) v.findViewById(R.id.ivVotes);
            ivWatches = (ImageView) v.findViewById(R.id.ivWatches);

            tvLikes = (TextView) v.findViewById(R.id.tvLikes);
            tvVotes = (TextView) v.findViewById(R.id.tvVotes);
            tvWatches = (TextView) v.findViewById(R.id.tvWatches);

            ivLock = (ImageView) v.findViewById(R.id.ivLock);
            parent = (LinearLayout) v.findViewById(R.id.parent);
        }
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * Call before the list binds; rows already on screen keep the listener they were bound with
     * until they are rebound.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
