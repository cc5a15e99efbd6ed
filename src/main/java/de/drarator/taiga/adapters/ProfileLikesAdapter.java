/*
 * Binds a list of LikeItem records into RecyclerView rows inflated from list_item_like. Each row
 * shows the item's logo, name, description, fan and watcher counts, a lock icon for private
 * projects, and liked or watching icons chosen from the item's flags. onCreateViewHolder inflates
 * a row and caches its views in a LikesHolder, and onBindViewHolder fills those views for one
 * position. When an item has a nonzero assigned_to value, tapping the logo opens
 * TaigaProfileActivity for that id, which is read back from the logo view's tag.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.pojo.taigaQhash.LikeItem;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ProfileLikesAdapter extends RecyclerView.Adapter<ProfileLikesAdapter.LikesHolder> {

    /**
     * Kept as the caller's list reference rather than a copy, so getItemCount and binding always
     * read the caller's current contents.
     */
    private List<LikeItem> mList;
    /**
     * Used to inflate rows, load drawables and start the profile activity when a logo is tapped.
     */
    private Context mContext;

    public ProfileLikesAdapter(Context pContext, List<LikeItem> pProjects) {
        mList = pProjects;
        mContext=pContext;
    }


    /**
     * Looks up the row's child views by id once per inflated row, so binding a recycled row needs
     * no further view lookups.
     */
    public class LikesHolder extends RecyclerView.ViewHolder {
        CircleImageView mIvProjectLogo;
        TextView mTvProjectName;
        TextView mTvProjectDescription;

        FlowLayout mLlMembers;
        TextView mTvLikes;
        TextView mTvWatches;
        ImageView ivLike;
        ImageView ivWatch;
        ImageView ivLock;

        public LikesHolder(View view) {
            super(view);
            mIvProjectLogo = (CircleImageView) view.findViewById(R.id.ivProjectLogo);
            mTvProjectName = (TextView) view.findViewById(R.id.tvProjectName);
            mTvProjectDescription = (TextView) view.findViewById(R.id.tvProjectDescription);

            mLlMembers = (FlowLayout) view.findViewById(R.id.llMembers);
            mTvLikes = (TextView) view.findViewById(R.id.tvLikes);
            mTvWatches = (TextView) view.findViewById(R.id.tvWatches);
            ivLock=(ImageView) view.findViewById(R.id.ivLock);
            ivLike=(ImageView) view.findViewById(R.id.ivLike);
            ivWatch=(ImageView) view.findViewById(R.id.ivWatch);
        }
    }

    @Override
    public LikesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the XML root keeps its layout params, and attachToRoot is false
        // because RecyclerView adds the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_like, parent, false);
        LikesHolder vh = new LikesHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(LikesHolder holder, int position) {

        // A null small-logo URL falls back to ic_empty_project. Setting it explicitly also
        // replaces any image left over from a recycled row.
        if (mList.get(position).getLogo_small_url() != null) {
            ImageLoader.getInstance().displayImage(mList.get(position).getLogo_small_url(), holder.mIvProjectLogo);
        } else {
            holder.mIvProjectLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_empty_project));
        }
        holder.mTvProjectName.setText(mList.get(position).getName());
        holder.mTvProjectDescription.setText(mList.get(position).getDescription());

        holder.mTvLikes.setText(String.valueOf(mList.get(position).getTotal_fans()));
        holder.mTvWatches.setText(String.valueOf(mList.get(position).getTotal_watchers()));
        // GONE rather than INVISIBLE, so a public project leaves no gap where the lock would be;
        // both values are set because holders are reused.
        holder.ivLock.setVisibility(mList.get(position).isProject_is_private() ? View.VISIBLE : View.GONE);

        // Each flag picks one of two drawables. On API 21 and up, Context.getDrawable is used;
        // older versions go through Resources.getDrawable. Both branches always assign, so a
        // recycled row never keeps the previous item's icon.
        if(mList.get(position).is_fan()) {
            if (Build.VERSION.SDK_INT >= 21) {
                holder.ivLike.setImageDrawable(mContext.getDrawable(R.drawable.ic_profile_liked));
            } else {
                holder.ivLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_liked));
            }
        }else {
            if (Build.VERSION.SDK_INT >= 21) {
                holder.ivLike.setImageDrawable(mContext.getDrawable(R.drawable.heart));
            } else {
                holder.ivLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart));
            }
        }

        if(mList.get(position).is_watcher()) {
            if (Build.VERSION.SDK_INT >= 21) {
                holder.ivWatch.setImageDrawable(mContext.getDrawable(R.drawable.ic_profile_watching));
            } else {
                holder.ivWatch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_watching));
            }
        }else {
            if (Build.VERSION.SDK_INT >= 21) {
                holder.ivWatch.setImageDrawable(mContext.getDrawable(R.drawable.ic_profile_watch));
            } else {
                holder.ivWatch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_watch));
            }
        }

        // An assigned_to of 0 means no profile link. Otherwise the id is stored in the logo's tag,
        // and the click handler turns it into a string with toString; for example, 42 is passed to
        // newIntent as "42".
        if(mList.get(position).getAssigned_to()!=0) {
            holder.mIvProjectLogo.setTag(mList.get(position).getAssigned_to());
            holder.mIvProjectLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(TaigaProfileActivity.newIntent(mContext, view.getTag().toString()));
                }
            });
        } else {
            // Both the tag and the listener are cleared so that a recycled holder cannot open the
            // profile belonging to an earlier item.
            holder.mIvProjectLogo.setTag(null);
            holder.mIvProjectLogo.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it changes whenever the caller's list
        // changes.
        return mList.size();
    }
}
