/*
 * Binds a list of Membership objects into expandable RecyclerView rows showing avatar, name,
 * email, role and an admin switch, and forwards row actions to the OnMembersAdapterListener set
 * through setOnMembersAdapterListener. onBindViewHolder fills each MemberHolder from the
 * Membership at its position. Tapping the main row flips that Membership's expanded flag and
 * rebinds it; if the row is now expanded, collapseItems closes every other expanded entry, so only
 * the tapped row stays open. Expansion state lives on the Membership objects in the shared list,
 * not in the holders, so it survives view recycling.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.Membership;

import java.util.List;

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MemberHolder> {
    /**
     * Backing list shared with the caller; the adapter changes the expanded state of its entries
     * in place and reads them by position.
     */
    private List<Membership> mList;
    private Context mContext;
    /**
     * Receives every row action and is called directly from the click handlers, so it is null
     * until setOnMembersAdapterListener runs.
     */
    private OnMembersAdapterListener mOnMembersAdapterListener;

    public MembersAdapter(Context context, List<Membership> data) {
        mList = data;
        mContext = context;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.list_item_members_team, parent, false);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(final MemberHolder holder, int position) {
        final Membership membership = mList.get(position);
        ImageLoader.getInstance().displayImage(membership.getPhoto(), holder.mIvAvatar);
        holder.mTvName.setText(getNameString(membership));
        holder.mTvEmail.setText(membership.getEmail());
        holder.mBtnRole.setText(membership.getRole_name());
        // Detach the old listener before setChecked, otherwise a recycled holder's previous
        // listener would fire onAdministratorChange for another member whenever the bound value
        // differs from the current switch state.
        holder.mScAdmin.setOnCheckedChangeListener(null);
        holder.mScAdmin.setChecked(membership.is_admin());
        // The resend button is shown only for members whose user is not active, the same case that
        // getNameString marks as pending.
        holder.mBtnResend.setVisibility(membership.is_user_active() ? View.GONE : View.VISIBLE);
        holder.mLlControls.setVisibility(membership.isExpanded() ? View.VISIBLE : View.GONE);
        // Expanded rows get an opaque white background and collapsed rows a light grey one, both
        // given as ARGB ints.
        holder.mLlMain.setBackgroundColor(membership.isExpanded() ? 0xFFFFFFFF : 0xFFF3F3F3);
        holder.mLlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read the position at click time rather than using the bound one, because items
                // may have moved since binding; NO_POSITION means the holder no longer maps to an
                // item, so the click is ignored.
                Integer position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Membership membership = mList.get(position);
                membership.toggle();
                notifyItemChanged(position);
                //If True then collapse items
                if (membership.isExpanded()) {
                    collapseItems(position);
                }
            }
        });

        if (membership.is_user_active()) {
            holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler uses the Membership captured at bind time but reads the
                    // holder's position only when clicked.
                    mOnMembersAdapterListener.onAvatarClick(membership, holder.getAdapterPosition());
                }
            });
        } else {
            // A recycled holder may still carry the listener of an active member
            holder.mIvAvatar.setOnClickListener(null);
        }
        holder.mIbDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMembersAdapterListener.onDeleteUser(membership, holder.getAdapterPosition());
            }
        });
        holder.mBtnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMembersAdapterListener.onResend(membership, holder.getAdapterPosition());
            }
        });
        holder.mScAdmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOnMembersAdapterListener.onAdministratorChange(membership, holder.getAdapterPosition());
            }
        });
        holder.mBtnRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMembersAdapterListener.onRoleChange(membership, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Builds the row title from the full name and, for inactive users, the pending label, with a
     * space between them only when a name exists. The label is then located with indexOf and shown
     * at 80% size in red. Example: inactive user "Ann" with label "Pending" gives "Ann Pending",
     * spanned over indices 4 to 11. When the label text does not occur, i is -1 and no span is
     * set.
     */
    private SpannableString getNameString(Membership membership) {
        String pendingText = mContext.getString(R.string.title_members_pending);
        String allText = "";
        if (!TextUtils.isEmpty(membership.getFull_name())) {
            allText = membership.getFull_name();
        }
        if (!membership.is_user_active()) {
            if (!TextUtils.isEmpty(allText)) allText = allText + " ";
            allText = allText + pendingText;
        }

        int i = allText.indexOf(pendingText);
        SpannableString s = new SpannableString(allText);
        if (i >= 0) {
            s.setSpan(new RelativeSizeSpan(0.8f), i, i + pendingText.length(), 0);
            s.setSpan(new ForegroundColorSpan(0xFFFF0000), i, i + pendingText.length(), 0);
        }
        return s;
    }

    /**
     * Closes every expanded entry except the one at position and rebinds each changed row so its
     * controls hide. Each call makes one pass over the whole list.
     */
    private void collapseItems(Integer position) {
        for (int i = 0; i < mList.size(); i++) {
            if (i != position) {
                if (mList.get(i).isExpanded()) {
                    mList.get(i).toggle();
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnMembersAdapterListener(OnMembersAdapterListener onMembersAdapterListener) {
        mOnMembersAdapterListener = onMembersAdapterListener;
    }

    /**
     * Row action callbacks. Each receives the Membership captured at bind time and the holder's
     * adapter position at click time.
     */
    public interface OnMembersAdapterListener {
        void onAvatarClick(Membership membership, int position);

        void onDeleteUser(Membership membership, int position);

        void onResend(Membership membership, int position);

        void onAdministratorChange(Membership membership, int position);

        void onRoleChange(Membership membership, int position);

    }

    /**
     * Caches the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    public class MemberHolder extends RecyclerView.ViewHolder {
        CircleImageView mIvAvatar;
        TextView mTvEmail;
        TextView mTvName;
        Button mBtnRole;
        ImageButton mIbDelete;
        Button mBtnResend;
        SwitchCompat mScAdmin;
        LinearLayout mLlMain;
        LinearLayout mLlControls;

        public MemberHolder(View itemView) {
            super(itemView);
            mIvAvatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
            mTvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            mTvName = (TextView) itemView.findViewById(R.id.tvUser);
            mIbDelete = (ImageButton) itemView.findViewById(R.id.ibDelete);
            mBtnRole = (Button) itemView.findViewById(R.id.btnRole);
            mBtnResend = (Button) itemView.findViewById(R.id.btnResend);
            mScAdmin = (SwitchCompat) itemView.findViewById(R.id.scAdmin);
            mLlMain = (LinearLayout) itemView.findViewById(R.id.llMain);
            mLlControls = (LinearLayout) itemView.findViewById(R.id.llControls);

        }
    }

}
