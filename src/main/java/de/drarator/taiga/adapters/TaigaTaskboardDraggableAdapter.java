/*
 * Serves a ViewPager with one page per TaskPage, each page being a card with the status name and a
 * RecyclerView listing that page's tasks through TaskRVAdapter. The click, long-click, avatar and
 * drag listeners and the show-all flag are handed to each page when it is created. They must
 * therefore be set before the pager builds its pages, because pages built earlier keep the old
 * values. Pages are added to and removed from the container here, and the page view itself is the
 * key object the pager tracks.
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
import de.drarator.taiga.pojo.taigaQhash.TaskPage;

import java.util.List;

public class TaigaTaskboardDraggableAdapter extends PagerAdapter {

    private Context mContext;
    private List<TaskPage> mTaskPages;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    private View.OnDragListener mOnDragListener;
    private View.OnClickListener onAvatarClickListener;
    private View.OnClickListener onNewUsClicked;
    /**
     * Reassigned on every instantiateItem, so it refers to the list of the most recently created
     * page.
     */
    private RecyclerView recyclerView;
    private boolean mShowUsName;

    public TaigaTaskboardDraggableAdapter(Context context, List<TaskPage> taskPages) {
        mContext = context;
        mTaskPages = taskPages;
    }

    @Override
    public int getCount() {
        return mTaskPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view as its key, so an identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_kanban_card, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.rvUS);

        final TextView tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        final TextView tvNewUS = (TextView) v.findViewById(R.id.tvNewUS);

        tvStatus.setText(mTaskPages.get(position).getStatusName());
        // The new-story button is hidden on every page.
        tvNewUS.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        TaskRVAdapter adapter = new TaskRVAdapter(mContext, mTaskPages.get(position).getTasks());

        adapter.setShowAll(mShowUsName);
        adapter.setOnAvatarClickListener(getOnAvatarClickListener());
        adapter.setOnClickListener(getOnClickListener());
        adapter.setOnLongClickListener(getOnLongClickListener());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // The drag listener is attached to each page's list, so drag events over any status column
        // reach the one shared listener.
        recyclerView.setOnDragListener(getOnDragListener());

        // Both the list and the page carry the status name, so a handler receiving either view can
        // read which status column it belongs to.
        recyclerView.setTag(mTaskPages.get(position).getStatusName());
        v.setTag(mTaskPages.get(position).getStatusName());

        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        parent.removeView((View) object);
    }

    public View.OnClickListener getOnNewUsClicked() {
        return onNewUsClicked;
    }

    public void setOnNewUsClicked(View.OnClickListener onNewUsClicked) {
        this.onNewUsClicked = onNewUsClicked;
    }

    public View.OnDragListener getOnDragListener() {
        return mOnDragListener;
    }

    public void setOnDragListener(View.OnDragListener onDragListener) {
        this.mOnDragListener = onDragListener;
    }

    public View.OnClickListener getOnAvatarClickListener() {
        return onAvatarClickListener;
    }

    public void setOnAvatarClickListener(View.OnClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public View.OnLongClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
    }

    /**
     * Only pages created after this call see the new flag, since it is copied into each
     * TaskRVAdapter at creation.
     */
    public void showAllTasks(boolean show) {
        mShowUsName = show;
    }
}
