/*
 * Vertical scroll view whose scrolling stays off until setScrollingEnabled(true) is called. The
 * pager wraps its grid in one, and while locked, touches pass through to the content.
 */
package de.drarator.taiga.views.draggableviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {

    private boolean mScrollable = false;

    public LockableScrollView(final Context context) {
        super(context);
    }

    public LockableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollingEnabled(final boolean enabled) {
        mScrollable = enabled;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    /**
     * When locked, a down event returns false so this view does not take the gesture; other
     * actions still get the normal handling.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return event.getAction() != MotionEvent.ACTION_DOWN ? super.onTouchEvent(event) :
                mScrollable && super.onTouchEvent(event);
    }

    /**
     * When locked, it never intercepts, so child views receive every touch.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return mScrollable && super.onInterceptTouchEvent(event);
    }
}
