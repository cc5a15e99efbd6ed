/*
 * Shows contacts in a RecyclerView, each row with a large photo, the display name and a
 * comma-separated list of roles. One click listener set through setOnClickListener is attached to
 * every row's parent layout. That layout's tag holds the contact id, so the handler can tell which
 * contact was tapped.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.Contact;

import java.util.List;

public class ProfileContactsAdapter extends RecyclerView.Adapter<ProfileContactsAdapter.BaseHolder> {

    private Context mContext;
    private List<Contact> mContacts;
    private View.OnClickListener mOnClickListener;

    public ProfileContactsAdapter(Context context, List<Contact> list) {
        mContext = context;
        mContacts = list;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_contact, parent, false);
        return new BaseHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {

        // Clearing the image first stops a recycled row from showing the previous contact's photo
        // while the new one loads.
        holder.ivDashPhoto.setImageResource(0);
        ImageLoader.getInstance().displayImage(mContacts.get(position).getBig_photo(), holder.ivDashPhoto);
        holder.tvTitle.setText(mContacts.get(position).getFull_name_display());
        // Roles are joined with a comma and a space, e.g. roles A and B give "A, B".
        holder.tvRole.setText(TextUtils.join(", ", mContacts.get(position).getRoles()));
        holder.parent.setTag(mContacts.get(position).getId());
        // The listener is read at bind time, so rows bound before setOnClickListener keep the
        // earlier listener, possibly null, until they are rebound.
        holder.parent.setOnClickListener(getOnClickListener());
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Caches the row views once per inflated layout so binding does not repeat findViewById.
     */
    public class BaseHolder extends RecyclerView.ViewHolder {
        private ImageView ivDashPhoto;
        private TextView tvTitle;
        private TextView tvRole;
        private RelativeLayout parent;

        public BaseHolder(View itemView) {
            super(itemView);
            ivDashPhoto = (ImageView) itemView.findViewById(R.id.ivDashPhoto);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvRole = (TextView) itemView.findViewById(R.id.tvRole);
            parent = (RelativeLayout) itemView.findViewById(R.id.parent);
        }

    }
}
