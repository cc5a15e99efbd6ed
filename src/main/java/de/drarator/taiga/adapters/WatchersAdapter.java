/*
 * Binds project members to rows with a photo and a display name. Tapping the photo opens the
 * member's profile through TaigaProfileActivity. Tapping elsewhere in the row calls the listener
 * set from outside, which finds the member through the id stored in the row's tag.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;

import java.util.ArrayList;

public class WatchersAdapter extends OptimizedArrayListAdapter<ProjectMembers.Member> {
    private Context mContext;
    private View.OnClickListener onClickListener;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public WatchersAdapter(Context context, ArrayList<ProjectMembers.Member> members) {
        super(context, R.layout.list_item_developer, members);
        mContext = context;
    }


    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Read on every fill of a row, so it must be set before rows are drawn for them to respond.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public void setDataToView(View view, ProjectMembers.Member item, int position) {
        CircleImageView ivPhoto = (CircleImageView) view.findViewById(R.id.ivContactAvatar);
        TextView tvNickname = (TextView) view.findViewById(R.id.tvContactNickname);
        CheckBox cbSelected = (CheckBox) view.findViewById(R.id.cbSelected);

        ImageLoader.getInstance().displayImage(item.getPhoto(), ivPhoto);
        // The member id is kept on the photo so the click handler can read it back from the tapped
        // view instead of holding the member.
        ivPhoto.setTag(item.getId());
        ivPhoto.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = TaigaProfileActivity.newIntent(mContext, v.getTag().toString());
                mContext.startActivity(intent);
            }
        });
        tvNickname.setText(item.getFull_name_display());

        // The row tag holds the same id, which is what the outside listener receives through the
        // view.
        view.setTag(item.getId());
        view.setOnClickListener(getOnClickListener());
        // The background is set on every fill, so each row ends up with the same selector drawable
        // whatever the view held before.
        view.setBackground(getContext().getResources().getDrawable(R.drawable.bg_transparent_selector));
    }

}
