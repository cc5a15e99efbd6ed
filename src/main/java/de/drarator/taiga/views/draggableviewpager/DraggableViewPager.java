/*
 * Horizontally paged container that hosts a DragDropGrid inside a LockableScrollView and snaps
 * scrolling to whole pages, each one view width wide. Touches go first to a GestureDetector: a
 * fast horizontal fling moves one page, and any other release snaps to the nearest page. Every
 * page move goes through scrollToPage, which records activePage, animates the scroll and notifies
 * the page-changed listener. setAdapter must run before paging methods that ask the adapter for
 * its page count. A restored page is applied on the next layout, once widths are known.
 */
package de.drarator.taiga.views.draggableviewpager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import de.drarator.taiga.views.draggableviewpager.callbacks.OnPageChangedListener;

/**
 * ViewPager with drag and drop functionality
 */
public class DraggableViewPager extends HorizontalScrollView implements ViewPagerContainer,
        GestureDetector.OnGestureListener {

    /**
     * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it, that
     * counts as a page change.
     */
    private static final int FLING_VELOCITY = 500;
    private DraggableViewPagerAdapter adapter;
    private DragDropGrid grid;
    private int activePage = 0;
    /**
     * Set by restoreCurrentPage and cleared in onLayout, so the saved page is scrolled to only
     * once.
     */
    private boolean activePageRestored = false;
    private GestureDetector gestureScanner;
    /**
     * Resource id of the android:background attribute, or -1 when absent; it is read before
     * initGrid so the grid can use it.
     */
    private int xmlRes;
    private OnPageChangedListener pageChangedListener;
    private OnClickListener listener;

    public DraggableViewPager(final Context context) {
        super(context);
        initPagedScroll();
        initGrid();
    }

    public DraggableViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setBackground(attrs);

        initPagedScroll();
        initGrid();
    }

    public DraggableViewPager(final Context context, final AttributeSet attrs,
            final DraggableViewPagerAdapter adapter) {
        super(context, attrs);
        setBackground(attrs);

        this.adapter = adapter;
        initPagedScroll();
        initGrid();
    }

    public DraggableViewPager(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setBackground(attrs);

        initPagedScroll();
        initGrid();
    }

    public DraggableViewPager(final Context context, final AttributeSet attrs, final int defStyle,
            final DraggableViewPagerAdapter adapter) {
        super(context, attrs, defStyle);
        setBackground(attrs);

        this.adapter = adapter;
        initPagedScroll();
        initGrid();
    }

    public DraggableViewPager(final Context context, final DraggableViewPagerAdapter adapter) {
        super(context);
        this.adapter = adapter;
        initPagedScroll();
        initGrid();
    }

    /**
     * The grid sits in a vertical LockableScrollView that fills this view, and the grid keeps a
     * reference to that scroll view. The background resource read from XML is applied to the grid,
     * not to the pager.
     */
    private void initGrid() {

        final ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        final LockableScrollView scrollView = new LockableScrollView(getContext());

        grid = new DragDropGrid(getContext());
        grid.setLockableScrollView(scrollView);

        if (xmlRes != -1) {
            grid.setBackgroundResource(xmlRes);
        }

        scrollView.addView(grid);

        addView(scrollView, param);
    }

    /**
     * Reads the resource id from the standard Android namespace; a literal colour value or a
     * missing attribute yields -1.
     */
    private void setBackground(final AttributeSet attrs) {

        final String NamespaceSchema = "http://schemas.android.com/apk/res/android";

        xmlRes = attrs.getAttributeResourceValue(NamespaceSchema, "background", -1);

    }

    @SuppressLint("ClickableViewAccessibility")
    public void initPagedScroll() {
        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        if (!isInEditMode()) {
            // The detector is created only outside the layout editor.
            gestureScanner = new GestureDetector(getContext(), this);
        }

        setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, final MotionEvent event) {
                // Flings are handled by onFling. When the detector consumes nothing, a finger lift
                // or cancel snaps to the nearest page.
                final boolean ret = gestureScanner.onTouchEvent(event);
                if (ret == false) {
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        final int scrollX = getScrollX();
                        final int width = view.getMeasuredWidth();
                        // Rounds to the nearest page by adding half a width: with width 1000,
                        // scrollX 1400 gives (1400+500)/1000 = 1 and scrollX 1600 gives 2.
                        final int page = (scrollX + (width / 2)) / width;

                        scrollToPage(page);
                        // Returning true consumes the release, so the scroll view's own handling
                        // of that event does not run after the snap.
                        return true;
                    }
                }
                return ret;
            }
        });
    }

    public void setOnPageChangedListener(final OnPageChangedListener listener) {
        pageChangedListener = listener;
    }

    /**
     * Links the grid to the adapter and to this pager as its container; call it before paging or
     * notifyDataSetChanged.
     */
    public void setAdapter(final DraggableViewPagerAdapter adapter) {
        this.adapter = adapter;
        grid.setAdapter(this.adapter);
        grid.setContainer(this);
    }

    public void setClickListener(final OnClickListener onClickListener) {
        listener = onClickListener;
        grid.setOnClickListener(listener);
    }

    public boolean onLongClick(final View view) {
        return grid.onLongClick(view);
    }

    public void removeItem(final int page, final int index) {
        grid.removeItem(page, index);
    }

    public void notifyDataSetChanged() {
        grid.reloadViews();
    }

    /**
     * The target offset is page times the measured width, so it is only meaningful after
     * measurement. The listener is notified at once, before the animation ends.
     */
    public void scrollToPage(final int page) {
        activePage = page;
        final int width = getMeasuredWidth();
        scrollTo(width * page);

        if (pageChangedListener != null) {
            pageChangedListener.onPageChanged(this, page);
        }
    }

    /**
     * Animates scrollX to the given value and scrollY to 0 together over 500 ms; the attached
     * listener does nothing.
     */
    public void scrollTo(final int value) {
        final ObjectAnimator oaX = ObjectAnimator.ofInt(this, "scrollX", value);
        final ObjectAnimator oaY = ObjectAnimator.ofInt(this, "scrollY", 0);

        final AnimatorSet as = new AnimatorSet();
        as.setDuration(500L);
        as.playTogether(oaX, oaY);
        as.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(final Animator animator) {
            }

            public void onAnimationRepeat(final Animator animator) {
            }

            public void onAnimationEnd(final Animator animator) {
            }

            public void onAnimationCancel(final Animator animator) {
            }

        });
        as.start();
    }

    /**
     * Moves back one page only when activePage is above 0.
     */
    public void scrollLeft() {
        final int newPage = activePage - 1;

        if (canScrollToPreviousPage()) {
            scrollToPage(newPage);
        }
    }

    /**
     * Moves forward one page only when the adapter reports another page.
     */
    public void scrollRight() {
        final int newPage = activePage + 1;

        if (canScrollToNextPage()) {
            scrollToPage(newPage);
        }
    }

    public int currentPage() {
        return activePage;
    }

    /**
     * requestDisallowInterceptTouchEvent(true) stops ancestor views from intercepting this view's
     * touch stream; false lets them intercept again.
     */
    public void enableScroll() {
        requestDisallowInterceptTouchEvent(false);
    }

    public void disableScroll() {
        requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Reads the adapter's page count, so an adapter must already be set.
     */
    public boolean canScrollToNextPage() {
        return activePage + 1 < adapter.pageCount();
    }

    public boolean canScrollToPreviousPage() {
        return activePage - 1 >= 0;
    }

    /**
     * Only stores the page; the scroll happens in the next onLayout, when the width that
     * scrollToPage needs is known.
     */
    public void restoreCurrentPage(final int page) {
        activePage = page;
        activePageRestored = true;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);

        if (activePageRestored) {
            activePageRestored = false;
            scrollToRestoredPage();
        }
    }

    private void scrollToRestoredPage() {
        scrollToPage(activePage);
    }

    /**
     * A negative velocityX is a swipe toward the left, which reveals the next page. E.g. -800
     * scrolls right, 800 scrolls left, and -300 is ignored, leaving the snap on release to settle
     * the page.
     */
    public boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX,
            final float velocityY) {
        if (velocityX < -FLING_VELOCITY) {
            scrollRight();
            return true;
        } else if (velocityX > FLING_VELOCITY) {
            scrollLeft();
            return true;
        }
        return false;
    }

    /**
     * The remaining gesture callbacks consume nothing, so those events continue to the scroll view
     * unchanged.
     */
    public boolean onDown(final MotionEvent event) {
        return false;
    }

    public void onLongPress(final MotionEvent event) {
    }

    public boolean onScroll(final MotionEvent event1, final MotionEvent event2, final float distanceX,
            final float distanceY) {
        return false;
    }

    public void onShowPress(final MotionEvent event) {
    }

    public boolean onSingleTapUp(final MotionEvent event) {
        return false;
    }

}
