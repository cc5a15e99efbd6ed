/*
 * A ListView that asks a listener for the next page of data when the user scrolls to the bottom.
 * The scroll callback adds the listener's loading view as a footer and calls nextPage. The caller
 * must later call dataLoaded, which clears the loading flag and removes that footer. previousSize
 * remembers the row count from before the loading footer was added, so a page that added no rows
 * stops further requests.
 */
package de.drarator.taiga.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.drarator.taiga.utils.StaticMethod;

public class ListViewPageNavigation extends ListView {

    /**
     * True from the moment a page is requested until dataLoaded runs; it blocks duplicate requests
     * while scrolling continues.
     */
    private boolean mLoading = false;
    private OnPageChangeListener mListener;
    private View mLoadingView;
    /**
     * Row count, including header and footer views, from before the last loading footer was added;
     * -1 means no page has been requested yet.
     */
    private int previousSize = -1;

    public ListViewPageNavigation(final Context context) {
        super(context);
        init();
    }

    public ListViewPageNavigation(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListViewPageNavigation(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListViewPageNavigation(final Context context, final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // An empty footer is added at once, so getCount counts one footer row on top of the data
        // rows from the start.
        this.addFooterView(new LinearLayout(getContext()));
        this.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                    final int visibleItemCount, final int totalItemCount) {
                // Fires only when the last row is visible and the list is not empty, e.g. first
                // visible 10 + visible count 5 == total 15.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (totalItemCount != 0)) {
                    // After dataLoaded, a count equal to the one saved before the last request
                    // means that page brought no rows, so no more pages are asked for.
                    if (previousSize == getCount()) {
                        return;
                    } else {
                        if (StaticMethod.isOnline() && !mLoading) {
                            mLoading = true;
                            if (mListener != null) {
                                mLoadingView = mListener.getLoadingView();
                                addFooterView(mLoadingView);
                                mListener.nextPage();
                                // getCount now includes the loading footer just added, so
                                // subtracting one stores the count from before it. E.g. 20 items
                                // plus the empty footer give 21; with the loading footer that
                                // becomes 22, and 21 is stored. If the page adds nothing, the
                                // count after dataLoaded is 21 again, the check above matches, and
                                // loading stops.
                                previousSize = getCount() - 1;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Must be called after each nextPage completes; it removes the footer added by the scroll
     * listener and allows the next request.
     */
    public void dataLoaded() {
        mLoading = false;
        this.removeFooterView(mLoadingView);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        mListener = listener;
    }

    public OnPageChangeListener getListener() {
        return mListener;
    }

    public interface OnPageChangeListener {
        void nextPage();
        View getLoadingView();
    }
}
