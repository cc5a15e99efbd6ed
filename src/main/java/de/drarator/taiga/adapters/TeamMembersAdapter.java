/*
 * Shows a project's team as one RecyclerView list that mixes role headings and members. Each
 * item's getItemType gives the view type: 0 makes a member row and 1 makes a role heading row.
 * onCreateViewHolder and onBindViewHolder both switch on that value and cast the item to
 * ProjectMembers.Member or Role. So a type-0 item must be a Member and a type-1 item a Role, and
 * the list's order is the display order. On a member row, the leave button appears only when the
 * member's id equals the id of the user held by UserStore.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.interfaces.TeamMemberInterface;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.Role;

import java.util.List;

public class TeamMembersAdapter extends RecyclerView.Adapter<TeamMembersAdapter.BaseHolder> {

    private Context mContext;
    /**
     * Held by reference; getItemCount, getItemViewType and binding all read it directly.
     */
    private List<TeamMemberInterface> mObjects;
    private OnClickListener mOnClickListener;
    private OnClickListener mOnLeaveClickListener;

    public TeamMembersAdapter(Context context, List<TeamMemberInterface> objects) {
        this.mContext = context;
        this.mObjects = objects;
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType. Both layouts are inflated with AppMain's context,
        // and any type other than 0 or 1 yields a null holder.
        switch (viewType) {
            case 0: {
                View root = LayoutInflater.from(AppMain.getContext()).inflate(R.layout.list_item_team_member, null);
                MemberHolder memberHolder = new MemberHolder(root);
                return memberHolder;
            }
            case 1: {
                View root = LayoutInflater.from(AppMain.getContext()).inflate(R.layout.list_item_team_group, null);
                TeamNameHolder teamNameHolder = new TeamNameHolder(root);
                return teamNameHolder;
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 0: {
                // This cast relies on every type-0 item being a Member; any other class throws
                // ClassCastException here.
                ProjectMembers.Member member = (ProjectMembers.Member) mObjects.get(position);
                ((MemberHolder) holder).ivDashPhoto.setImageResource(0);
                // The image was cleared just above, so a recycled row does not show the previous
                // member's photo while the new one loads.
                ImageLoader.getInstance().displayImage(member.getPhoto(), ((MemberHolder) holder).ivDashPhoto);
                ((MemberHolder) holder).tvTitle.setText(member.getFull_name_display());
                ((MemberHolder) holder).tvRole.setText(member.getRoleName());
                ((MemberHolder) holder).rvParent.setTag(member.getId());
                ((MemberHolder) holder).rvParent.setOnClickListener(getOnClickListener());
                // equals compares the ids by value. Only the current user's own row shows the
                // leave button and gets the leave listener; every other row hides it.
                if (member.getId().equals(UserStore.getInstance().getTaigaUser().getId())) {
                    ((MemberHolder) holder).llLeave.setVisibility(View.VISIBLE);
                    ((MemberHolder) holder).llLeave.setOnClickListener(getOnLeaveClickListener());
                } else {
                    ((MemberHolder) holder).llLeave.setVisibility(View.GONE);
                }
            }
            // Without this break, a member row would fall through into the role branch and fail on
            // the Role cast.
            break;
            case 1: {
                // This cast relies on every type-1 item being a Role; the heading shows only the
                // role's name.
                Role role = (Role) mObjects.get(position);
                ((TeamNameHolder) holder).tvGroupName.setText(role.getName());
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item reports its own view type, so the same list can hold both kinds; only 0 and 1
        // have a layout.
        return mObjects.get(position).getItemType();
    }

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public OnClickListener getOnLeaveClickListener() {
        return mOnLeaveClickListener;
    }

    public void setOnLeaveClickListener(OnClickListener onClickListener) {
        this.mOnLeaveClickListener = onClickListener;
    }

    /**
     * Common holder type, so that one adapter can create and bind both member rows and heading
     * rows.
     */
    public class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    public class MemberHolder extends BaseHolder {

        private TextView tvTitle;
        private CircleImageView ivDashPhoto;
        private RelativeLayout rvParent;
        private TextView tvRole;
        private LinearLayout llLeave;

        public MemberHolder(View itemView) {
            super(itemView);
            llLeave = (LinearLayout) itemView.findViewById(R.id.llLeave);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvRole = (TextView) itemView.findViewById(R.id.tvRole);
            ivDashPhoto = (CircleImageView) itemView.findViewById(R.id.ivDashPhoto);
            // The row root is found under R.id.parent; onBindViewHolder tags it with the member id
            // for the click listener.
            rvParent = (RelativeLayout) itemView.findViewById(R.id.parent);
        }
    }

    public class TeamNameHolder extends BaseHolder {

        private TextView tvGroupName;

        public TeamNameHolder(View itemView) {
            super(itemView);
            tvGroupName = (TextView) itemView.findViewById(R.id.tvGroupName);
        }
    }
}
