/*
 * Shows a row of project member avatars in a RecyclerView, loading each one from the member's
 * photo URL. The single click listener set through setOnMemberClickListener is attached to every
 * avatar. Each avatar's view tag holds the member's id, so that shared listener can tell which
 * member was tapped.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;

import java.util.List;

public class MembersRecycleAdapter extends RecyclerView.Adapter {
    private List<ProjectMembers.Member> mMembers;
    private Context mContext;
    private View.OnClickListener onMemberClickListener;

    public MembersRecycleAdapter(Context context, List<ProjectMembers.Member> data) {
        mContext = context;
        mMembers = data;
    }

    public View.OnClickListener getOnMemberClickListener() {
        return onMemberClickListener;
    }

    public void setOnMemberClickListener(View.OnClickListener onClickListener) {
        onMemberClickListener = onClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout attributes in the XML are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycle_item_member, null);
        return new BaseHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder is cast to BaseHolder because the adapter uses the raw ViewHolder type, and
        // onCreateViewHolder only creates BaseHolder instances. The listener is reattached on
        // every bind, so a listener set later reaches recycled rows once they are rebound.
        ImageLoader.getInstance().displayImage(mMembers.get(position).getPhoto(), ((BaseHolder) holder).imgAvatar);
        ((BaseHolder) holder).imgAvatar.setTag(mMembers.get(position).getId());
        ((BaseHolder) holder).imgAvatar.setOnClickListener(getOnMemberClickListener());
    }

    @Override
    public int getItemCount() {
        return mMembers.size();
    }

    public class BaseHolder extends RecyclerView.ViewHolder {

        private ImageView imgAvatar;

        public BaseHolder(View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
        }
    }

}
