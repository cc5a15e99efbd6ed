package de.drarator.taiga.views.draggableviewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The content of a DraggableViewPager: every page of the adapter side by side, each as wide as the
 * pager, its items dealt out in turn to the adapter's columns, each column filled top down. A
 * long click picks an item up; it follows the finger, and where it is let go decides its move:
 * near the right or left edge of its page it goes to the next or previous page (and the pager
 * follows), elsewhere it swaps places with the item under the finger (found by height alone).
 */
public class DragDropGrid extends ViewGroup implements View.OnLongClickListener {

    /**
     * Share of the page width, at either side, where a dropped item goes to the neighbouring page.
     */
    private static final float EDGE = 0.15f;

    private DraggableViewPagerAdapter mAdapter;
    private ViewPagerContainer mContainer;
    private LockableScrollView mLockableScrollView;
    private OnClickListener mOnClickListener;
    private int mPageWidth;
    /**
     * Child index of the item being dragged, -1 when none.
     */
    private int mDragged = -1;

    public DragDropGrid(Context context) {
        super(context);
    }

    /**
     * The vertical scroll view around this grid; it scrolls, except while an item is dragged.
     */
    public void setLockableScrollView(LockableScrollView scrollView) {
        mLockableScrollView = scrollView;
        mLockableScrollView.setScrollingEnabled(true);
    }

    public void setAdapter(DraggableViewPagerAdapter adapter) {
        mAdapter = adapter;
        reloadViews();
    }

    public void setContainer(ViewPagerContainer container) {
        mContainer = container;
    }

    /**
     * The listener goes to every item, not to the grid.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    /**
     * Builds the item views again from the adapter.
     */
    public void reloadViews() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int page = 0; page < mAdapter.pageCount(); page++) {
            for (int index = 0; index < mAdapter.itemCountInPage(page); index++) {
                View view = mAdapter.view(page, index);
                view.setOnLongClickListener(this);
                if (mOnClickListener != null) {
                    view.setOnClickListener(mOnClickListener);
                }
                addView(view);
            }
        }
        requestLayout();
    }

    public void removeItem(int page, int index) {
        mAdapter.deleteItem(page, index);
        reloadViews();
    }

    /**
     * Picks the item up for dragging.
     */
    @Override
    public boolean onLongClick(View view) {
        int child = indexOfChild(view);
        if (child < 0) {
            return false;
        }
        mDragged = child;
        view.setAlpha(0.7f);
        if (mLockableScrollView != null) {
            mLockableScrollView.setScrollingEnabled(false);
        }
        if (mContainer != null) {
            mContainer.disableScroll();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once an item is picked up, the rest of the gesture comes here instead of to the item.
        if (mDragged != -1 && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            drop(event.getX(), event.getY());
            return true;
        }
        return mDragged != -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragged == -1) {
            return false;
        }
        View view = getChildAt(mDragged);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(event.getX() - (view.getLeft() + view.getWidth() / 2));
                view.setTranslationY(event.getY() - (view.getTop() + view.getHeight() / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drop(event.getX(), event.getY());
                break;
        }
        return true;
    }

    private void drop(float x, float y) {
        int[] position = positionOf(mDragged);
        mDragged = -1;
        int page = position[0];
        int index = position[1];
        float xInPage = x - page * mPageWidth;
        if (xInPage > mPageWidth * (1 - EDGE) && page + 1 < mAdapter.pageCount()) {
            mAdapter.moveItemToNextPage(page, index);
            if (mContainer != null) {
                mContainer.scrollRight();
            }
        } else if (xInPage < mPageWidth * EDGE && page > 0) {
            mAdapter.moveItemToPreviousPage(page, index);
            if (mContainer != null) {
                mContainer.scrollLeft();
            }
        } else {
            int target = indexAt(page, y);
            if (target != -1 && target != index) {
                mAdapter.swapItems(page, index, target);
            }
        }
        if (mLockableScrollView != null) {
            mLockableScrollView.setScrollingEnabled(true);
        }
        if (mContainer != null) {
            mContainer.enableScroll();
        }
        reloadViews();
    }

    /**
     * Page and index in that page of a child.
     */
    private int[] positionOf(int child) {
        int first = 0;
        for (int page = 0; page < mAdapter.pageCount(); page++) {
            int count = mAdapter.itemCountInPage(page);
            if (child < first + count) {
                return new int[]{page, child - first};
            }
            first += count;
        }
        return new int[]{-1, -1};
    }

    /**
     * Index of the item of a page whose rows span y; the first or last one above or below them.
     */
    private int indexAt(int page, float y) {
        int first = 0;
        for (int p = 0; p < page; p++) {
            first += mAdapter.itemCountInPage(p);
        }
        int count = mAdapter.itemCountInPage(page);
        int found = -1;
        for (int index = 0; index < count && first + index < getChildCount(); index++) {
            View view = getChildAt(first + index);
            if (y >= view.getTop()) {
                found = index;
            }
        }
        return found == -1 && count > 0 ? 0 : found;
    }

    private int columnCount() {
        return mAdapter != null && mAdapter.columnCount() > 0 ? mAdapter.columnCount() : 1;
    }

    /**
     * The pager measures its content with no width limit, so a page takes the pager's width once
     * it is known, the screen's before.
     */
    private int pageWidth() {
        if (mContainer instanceof View && ((View) mContainer).getWidth() > 0) {
            return ((View) mContainer).getWidth();
        }
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPageWidth = pageWidth();
        int columns = columnCount();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(mPageWidth / columns, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int pages = mAdapter != null ? mAdapter.pageCount() : 0;
        int height = 0;
        int child = 0;
        for (int page = 0; page < pages; page++) {
            int[] columnHeights = new int[columns];
            for (int index = 0; index < mAdapter.itemCountInPage(page) && child < getChildCount(); index++) {
                View view = getChildAt(child++);
                view.measure(childWidthSpec, childHeightSpec);
                columnHeights[index % columns] += view.getMeasuredHeight();
            }
            for (int columnHeight : columnHeights) {
                height = Math.max(height, columnHeight);
            }
        }
        setMeasuredDimension(mPageWidth * pages, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columnCount();
        int cellWidth = mPageWidth / columns;
        int pages = mAdapter != null ? mAdapter.pageCount() : 0;
        int child = 0;
        for (int page = 0; page < pages; page++) {
            int[] columnTops = new int[columns];
            for (int index = 0; index < mAdapter.itemCountInPage(page) && child < getChildCount(); index++) {
                View view = getChildAt(child++);
                int column = index % columns;
                int left = page * mPageWidth + column * cellWidth;
                view.layout(left, columnTops[column], left + view.getMeasuredWidth(),
                        columnTops[column] + view.getMeasuredHeight());
                columnTops[column] += view.getMeasuredHeight();
            }
        }
    }
}
