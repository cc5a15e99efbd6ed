/*
 * Binds Project records into rows inflated from list_item_profile_project. Each row shows the
 * logo, name, description, fan and watcher counts, like and watch icons, and a strip of member
 * photos. The strip is built by matching each project member id against the separately supplied
 * Contact list. Each photo carries its contact id as a tag and uses the listener set through
 * setOnProfileClickListener. That listener is read at bind time, so rows bound before it is set
 * keep whatever listener was current then.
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
import de.drarator.taiga.pojo.taigaQhash.Contact;
import de.drarator.taiga.pojo.taigaQhash.Project;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ProfileProjectsAdapter extends RecyclerView.Adapter<ProfileProjectsAdapter.BaseHolder> {

    /**
     * Stored as passed. Its size is the item count, and each position indexes into it.
     */
    private List<Project> mProjects;
    /**
     * Serves as the lookup table for member photos. A member whose id has no matching contact gets
     * no photo.
     */
    private List<Contact> mContacts;
    private Context mContext;
    /**
     * One listener shared by every member photo. It stays null until setOnProfileClickListener is
     * called, and photos bound while it is null get no click handler.
     */
    private View.OnClickListener onProfileClickListener;


    public ProfileProjectsAdapter(Context pContext, List<Project> pProjects, List<Contact> pContacts) {
        mProjects = pProjects;
        mContacts = pContacts;
        mContext = pContext;
    }


    /**
     * Looks up the row's child views by id once per inflated row, so later binds reuse them.
     */
    public class BaseHolder extends RecyclerView.ViewHolder {
        CircleImageView mIvProjectLogo;
        TextView mTvProjectName;
        TextView mTvProjectDescription;

        FlowLayout mLlMembers;
        TextView mTvLikes;
        TextView mTvWatches;
        ImageView ivLike;
        ImageView ivWatch;

        public BaseHolder(View view) {
            super(view);
            mIvProjectLogo = (CircleImageView) view.findViewById(R.id.ivProjectLogo);
            mTvProjectName = (TextView) view.findViewById(R.id.tvProjectName);
            mTvProjectDescription = (TextView) view.findViewById(R.id.tvProjectDescription);

            mLlMembers = (FlowLayout) view.findViewById(R.id.llMembers);
            mTvLikes = (TextView) view.findViewById(R.id.tvLikes);
            mTvWatches = (TextView) view.findViewById(R.id.tvWatches);
            ivLike=(ImageView) view.findViewById(R.id.ivLike);
            ivWatch=(ImageView) view.findViewById(R.id.ivWatch);
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only so the XML root keeps its layout params; RecyclerView attaches
        // the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_profile_project, parent, false);
        BaseHolder vh = new BaseHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, final int position) {

        // A null small-logo URL falls back to ic_empty_project, which also overwrites an image
        // left in a recycled row.
        if (mProjects.get(position).getLogoSmallUrl() != null) {
            ImageLoader.getInstance().displayImage(mProjects.get(position).getLogoSmallUrl(), holder.mIvProjectLogo);
        } else {
            holder.mIvProjectLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_empty_project));
        }
        holder.mTvProjectName.setText(mProjects.get(position).getName());
        holder.mTvProjectDescription.setText(mProjects.get(position).getDescription());

        holder.mTvLikes.setText(String.valueOf(mProjects.get(position).getTotalFans()));
        holder.mTvWatches.setText(String.valueOf(mProjects.get(position).getTotalWatchers()));
        // Clearing first keeps photos from a previously bound project from piling up in a recycled
        // row.
        holder.mLlMembers.removeAllViews();
        // The loop below runs up to getTotalMembers, not the list size, so it expects the members
        // list to hold at least that many entries.
        if (mProjects.get(position).getMembers() != null) {
            // Add a photo for every project member that is among the known contacts
            for (int index1 = 0; index1 < mProjects.get(position).getTotalMembers().intValue(); index1++) {
                // Every member is compared with every contact. For example, 3 members and 10
                // contacts make 30 comparisons, and a member id listed twice adds its photo twice.
                for (int index2 = 0; index2 < mContacts.size(); index2++) {
                    // Each member entry is cast to Integer, so the members list must hold Integer
                    // values. The match is on the contact's id.
                    if (((Integer) mProjects.get(position).getMembers().get(index1)).intValue() == mContacts.get(index2).getId()) {
                        // The view is inflated without a parent, so addView falls back to the
                        // FlowLayout's default layout params instead of those from the item XML.
                        View v1 = LayoutInflater.from(mContext).inflate(R.layout.view_item_member, null);

                        ImageView memberPhoto = (ImageView) v1.findViewById(R.id.ivMemberPhoto);
                        ImageLoader.getInstance().displayImage(mContacts.get(index2).getPhoto(), memberPhoto);
                        // The contact id in the tag is how the shared listener tells which member
                        // was tapped.
                        v1.setTag(mContacts.get(index2).getId());
                        v1.setOnClickListener(getOnProfileClickListener());
                        holder.mLlMembers.addView(v1);

                    }
                }
            }
        }


        // Both branches assign a drawable, using Context.getDrawable from API 21 and
        // Resources.getDrawable below it, so a recycled row always gets the icon for its own
        // project.
        if(mProjects.get(position).getIs_fan()) {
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

        if(mProjects.get(position).getIs_watcher()) {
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
    }

    @Override
    public int getItemCount() {
        // The item count follows the projects list only; the contacts list does not affect it.
        return mProjects.size();
    }

    public View.OnClickListener getOnProfileClickListener() {
        return onProfileClickListener;
    }

    /**
     * Takes effect on rows bound after this call, because the listener is attached during
     * onBindViewHolder.
     */
    public void setOnProfileClickListener(View.OnClickListener onProfileClickListener) {
        this.onProfileClickListener = onProfileClickListener;
    }
}
