/*
 * Binds VoteItem records into rows inflated from list_item_vote. Each row shows the assignee
 * photo, a title built from ref and subject, a description built from project name, type and
 * status, voter and watcher counts, and voted or watching icons. A tap on the whole row goes to
 * the listener set with setOnItemClickListener, which identifies the item from a tag string on the
 * row container. A tap on the photo opens TaigaProfileActivity for the assignee id when that id is
 * nonzero.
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
import de.drarator.taiga.pojo.taigaQhash.VoteItem;
import de.drarator.taiga.views.DeprecatedUtils;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ProfileVotesAdapter extends RecyclerView.Adapter<ProfileVotesAdapter.LikesHolder> {

    /**
     * Stored as passed. Its size is the item count, and each position indexes into it.
     */
    private List<VoteItem> mList;
    private Context mContext;
    /**
     * One listener shared by all rows, read during binding. Rows bound before it is set get a null
     * listener.
     */
    private View.OnClickListener onItemClickListener;

    public ProfileVotesAdapter(Context pContext, List<VoteItem> pProjects) {
        mList = pProjects;
        mContext = pContext;
    }


    /**
     * Caches the row's child views, including the parent container that receives the item tag and
     * the row click.
     */
    public class LikesHolder extends RecyclerView.ViewHolder {
        CircleImageView mIvProjectLogo;
        TextView mTvProjectName;
        TextView mTvProjectDescription;

        FlowLayout mLlMembers;
        TextView mTvLikes;
        TextView mTvWatches;
        ImageView ivVote;
        ImageView ivWatch;

        ImageView ivLock;
        LinearLayout parent;

        public LikesHolder(View view) {
            super(view);
            mIvProjectLogo = (CircleImageView) view.findViewById(R.id.ivProjectLogo);
            mTvProjectName = (TextView) view.findViewById(R.id.tvProjectName);
            mTvProjectDescription = (TextView) view.findViewById(R.id.tvProjectDescription);

            mLlMembers = (FlowLayout) view.findViewById(R.id.llMembers);
            mTvLikes = (TextView) view.findViewById(R.id.tvLikes);
            mTvWatches = (TextView) view.findViewById(R.id.tvWatches);
            ivLock = (ImageView) view.findViewById(R.id.ivLock);
            parent=(LinearLayout)view.findViewById(R.id.parent);
            ivVote = (ImageView) view.findViewById(R.id.ivVote);
            ivWatch = (ImageView) view.findViewById(R.id.ivWatch);
        }
    }

    @Override
    public LikesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only so the XML root keeps its layout params; RecyclerView attaches
        // the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_vote, parent, false);

        LikesHolder vh = new LikesHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(LikesHolder holder, int position) {

        // The assignee photo URL goes to ImageLoader as is; no fallback drawable is set here.
        ImageLoader.getInstance().displayImage(mList.get(position).getAssigned_to_photo(), holder.mIvProjectLogo);

        // String.format fills the title_project_name_2 resource with ref and then subject, and
        // fromHtml renders any markup in the result. The format string must therefore take two
        // arguments in that order.
        holder.mTvProjectName.setText(DeprecatedUtils.fromHtml(String.format(mContext.getString(R.string.title_project_name_2),
                mList.get(position).getRef(),mList.get(position).getSubject())));

        // title_task_description receives three arguments in this order: project name, type and
        // status.
        holder.mTvProjectDescription.setText(DeprecatedUtils.fromHtml(String.format(mContext.getString(R.string.title_task_description),
                mList.get(position).getProject_name(), mList.get(position).getType(), mList.get(position).getStatus())));

        holder.mTvLikes.setText(String.valueOf(mList.get(position).getTotal_voters()));
        holder.mTvWatches.setText(String.valueOf(mList.get(position).getTotal_watchers()));

        // Tag format: ref;type;project
        holder.parent.setTag(mList.get(position).getRef()+";"+mList.get(position).getType()+";"+mList.get(position).getProject());
        // The same listener serves every row and tells rows apart only by the tag. A receiver has
        // to split the tag on ';' to recover the parts, so a ';' inside any part would shift them.
        holder.parent.setOnClickListener(getOnItemClickListener());

        // Each flag picks one of two drawables. API 21 and up uses Context.getDrawable, and older
        // versions use Resources.getDrawable. Both branches always assign, so a recycled row shows
        // the correct state.
        if(mList.get(position).is_voter()) {
            if (Build.VERSION.SDK_INT >= 21) {
                holder.ivVote.setImageDrawable(mContext.getDrawable(R.drawable.ic_profile_voted));
            } else {
                holder.ivVote.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_voted));
            }
        }else {
            if (Build.VERSION.SDK_INT >= 21) {
                holder.ivVote.setImageDrawable(mContext.getDrawable(R.drawable.ic_profile_vote));
            } else {
                holder.ivVote.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_vote));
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

        // An assigned_to of 0 means no profile link. Otherwise the id is stored as the photo's tag
        // and passed to newIntent as a string; for example, 7 becomes "7".
        if(mList.get(position).getAssigned_to()!=0) {
            holder.mIvProjectLogo.setTag(mList.get(position).getAssigned_to());
            holder.mIvProjectLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(TaigaProfileActivity.newIntent(mContext, view.getTag().toString()));
                }
            });
        } else {
            // Both the listener and the tag are reset so that a recycled holder cannot open an
            // earlier item's profile.
            holder.mIvProjectLogo.setOnClickListener(null);
            holder.mIvProjectLogo.setTag(null);
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list.
        return mList.size();
    }

    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        // Only rows bound after this call pick up the new listener.
        this.onItemClickListener = onItemClickListener;
    }
}
