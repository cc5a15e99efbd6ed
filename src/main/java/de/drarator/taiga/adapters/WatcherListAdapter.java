/*
 * Binds Watcher objects to rows that show an avatar and a name. Tapping the avatar opens that
 * watcher's profile, using the watcher id stored in the avatar's tag. The listener set from
 * outside is attached only to the remove area, which carries the same id in its tag.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.pojo.taigaQhash.Watcher;

import java.util.List;

public class WatcherListAdapter extends OptimizedArrayListAdapter<Watcher> {

    private View.OnClickListener mOnClickListener;
    private Context mContext;

    public WatcherListAdapter(Context context, List<Watcher> watchers) {
        super(context, R.layout.list_item_watcher, watchers);
        mContext = context;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * The stored listener is read while rows are filled, so set it before the list is shown; rows
     * already filled keep the old one.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void setDataToView(View view, Watcher item, int position) {
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        LinearLayout llRemove = (LinearLayout) view.findViewById(R.id.llRemove);

        ImageLoader.getInstance().displayImage(item.getPhoto_url(), ivAvatar);
        ivAvatar.setTag(item.getId());
        ivAvatar.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = TaigaProfileActivity.newIntent(mContext, v.getTag().toString());
                mContext.startActivity(intent);
            }
        });

        tvName.setText(item.getName());
        llRemove.setTag(item.getId());
        // If no listener was set, null is attached and tapping the remove area does nothing.
        llRemove.setOnClickListener(getOnClickListener());


    }
}
