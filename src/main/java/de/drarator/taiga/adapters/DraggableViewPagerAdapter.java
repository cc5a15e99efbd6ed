/*
 * PagerAdapter that builds one kanban column page per DPage: a status title, a new-story button
 * and a RecyclerView of user stories backed by a UserStoryRVAdapter. Listeners set on this adapter
 * are passed into every page, so drags, clicks, long clicks and avatar taps from all columns reach
 * the same handlers. Each column's RecyclerView and root view are tagged with the status name,
 * which lets a drop handler know the target column. Listeners must be set before pages are
 * instantiated, because each page reads them once when it is built.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.DPage;

import java.util.List;

/**
 * Pager adapter showing one kanban column per status
 */

public class DraggableViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<DPage> mDPages;
    private View.OnDragListener mOnDragListener;
    private View.OnLongClickListener mOnLongClickListener;
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener onAvatarClickListener;
    private View.OnClickListener onNewUsClicked;
    /**
     * Overwritten by each instantiateItem call, so these refer to the most recently built page,
     * not necessarily the one on screen.
     */
    private RecyclerView recyclerView;
    private UserStoryRVAdapter userStoryAdapter;

    public DraggableViewPagerAdapter(Context context, List<DPage> list) {
        this.mDPages = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the inflated page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_kanban_card, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.rvUS);

        TextView tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        tvStatus.setText(mDPages.get(position).getStatusName());
        TextView tvNewUS = (TextView) v.findViewById(R.id.tvNewUS);
        tvNewUS.setOnClickListener(getOnNewUsClicked());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        userStoryAdapter = new UserStoryRVAdapter(mContext, mDPages.get(position).getItems());
        userStoryAdapter.setOnLongClickListener(getOnLongClickListener());
        userStoryAdapter.setOnClickListener(getOnClickListener());
        userStoryAdapter.setOnAvatarClickListener(getOnAvatarClickListener());
        recyclerView.setAdapter(userStoryAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The drag listener sits on the story list, and the tag set just below names the column it
        // belongs to.
        recyclerView.setOnDragListener(getOnDragListener());
        recyclerView.setTag(mDPages.get(position).getStatusName());
        //column
        v.setTag(mDPages.get(position).getStatusName());
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The key object is the page view returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) view);
    }

    public View.OnDragListener getOnDragListener() {
        return mOnDragListener;
    }

    public void setOnDragListener(View.OnDragListener mOnDragListener) {
        this.mOnDragListener = mOnDragListener;
    }

    public View.OnLongClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener mOnLongClickListener) {
        this.mOnLongClickListener = mOnLongClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public View.OnClickListener getOnAvatarClickListener() {
        return onAvatarClickListener;
    }

    public void setOnAvatarClickListener(View.OnClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }

    public View.OnClickListener getOnNewUsClicked() {
        return onNewUsClicked;
    }

    public void setOnNewUsClicked(View.OnClickListener onNewUsClicked) {
        this.onNewUsClicked = onNewUsClicked;
    }
}
