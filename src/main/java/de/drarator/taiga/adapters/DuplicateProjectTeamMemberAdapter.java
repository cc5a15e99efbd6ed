/*
 * RecyclerView adapter that lists project members during project duplication, each row with a
 * photo, name, role and an add or remove toggle. Every row is built as a MemberHolder, and every
 * item is read as a ProjectMembers.Member. Row taps and toggle taps go to two separate listeners,
 * which find the member through the id stored in the view tags. The member's selected flag decides
 * the toggle's look, so a change to that flag shows once the row is rebound.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.interfaces.TeamMemberInterface;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;

import java.util.List;

/**
 * Team member adapter used when duplicating a project
 */

public class DuplicateProjectTeamMemberAdapter extends RecyclerView.Adapter<DuplicateProjectTeamMemberAdapter.BaseHolder> {

    private Context mContext;
    private List<TeamMemberInterface> mObjects;
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mOnLeaveClickListener;

    public DuplicateProjectTeamMemberAdapter(Context context, List<TeamMemberInterface> objects) {
        mContext = context;
        mObjects = objects;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from the member layout and wrapped in a MemberHolder.
        View v = LayoutInflater.from(AppMain.getContext()).inflate(R.layout.list_item_duplicate_project_member, null);
        return new MemberHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, final int position) {
        // Casts each item to ProjectMembers.Member, so the list must hold only members; any other
        // TeamMemberInterface type throws ClassCastException here.
        ProjectMembers.Member item = (ProjectMembers.Member) mObjects.get(position);
        MemberHolder memberHolder = (MemberHolder) holder;
        //clear view imageloader view
        memberHolder.ivDashPhoto.setImageResource(0);

        // Loaded after the image was cleared above, so a recycled holder does not keep the
        // previous member's photo while this one loads.
        ImageLoader.getInstance().displayImage(item.getPhoto(), memberHolder.ivDashPhoto);
        memberHolder.tvTitle.setText(item.getFull_name_display());

        memberHolder.tvRole.setText(item.getRoleName());
        memberHolder.rvParent.setTag(item.getId());
        memberHolder.rvParent.setOnClickListener(getOnClickListener());

        memberHolder.llRemove.setVisibility(View.VISIBLE);
        memberHolder.llRemove.setOnClickListener(getOnLeaveClickListener());
        memberHolder.llRemove.setTag(item.getId());
        // Selected members show the remove icon with the background hidden. Unselected members
        // show the add icon with the background visible.
        if (item.getSelected()) {
            memberHolder.llRemoveBG.setVisibility(View.GONE);
            memberHolder.ivBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.remove_button));
        } else {
            memberHolder.llRemoveBG.setVisibility(View.VISIBLE);
            memberHolder.ivBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_button));
        }
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is taken from each item through TeamMemberInterface.getItemType.
        return mObjects.get(position).getItemType();
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }


    public View.OnClickListener getOnLeaveClickListener() {
        return mOnLeaveClickListener;
    }

    public void setOnLeaveClickListener(View.OnClickListener mOnLeaveClickListener) {
        this.mOnLeaveClickListener = mOnLeaveClickListener;
    }

    /**
     * Common base type, so the adapter can declare one holder type for different row kinds.
     */
    public class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the group-name text view for heading rows.
     */
    public class TeamNameHolder extends BaseHolder {
        private TextView tvGroupName;

        public TeamNameHolder(View v) {
            super(v);
            tvGroupName = (TextView) v.findViewById(R.id.tvGroupName);
        }
    }


    /**
     * Looks up the member row's views once in the constructor, so binding reuses them instead of
     * searching the layout again.
     */
    public class MemberHolder extends BaseHolder {
        private LinearLayout llRemove;
        private TextView tvTitle;
        private TextView tvRole;
        private CircleImageView ivDashPhoto;
        private RelativeLayout rvParent;
        private ImageView ivBtn;
        private RelativeLayout llRemoveBG;

        public MemberHolder(View v) {
            super(v);
            llRemove = (LinearLayout) v.findViewById(R.id.llRemove);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvRole = (TextView) v.findViewById(R.id.tvRole);
            ivDashPhoto = (CircleImageView) v.findViewById(R.id.ivDashPhoto);
            rvParent = (RelativeLayout) v.findViewById(R.id.parent);
            ivBtn = (ImageView) v.findViewById(R.id.ivBtn);
            llRemoveBG = (RelativeLayout) v.findViewById(R.id.llRemoveBG);

        }
    }

}
