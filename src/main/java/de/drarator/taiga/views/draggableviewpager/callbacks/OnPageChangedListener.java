package de.drarator.taiga.views.draggableviewpager.callbacks;

import de.drarator.taiga.views.draggableviewpager.DraggableViewPager;

/**
 * Callback for page selection changes; having one abstract method, it can be implemented as a
 * lambda.
 */
public interface OnPageChangedListener {
    /**
     * This method will be invoked when a new page becomes selected.
     *
     * @param draggableViewPager The pager whose page changed.
     * @param position           Position index of the new selected page.
     */
    void onPageChanged(DraggableViewPager draggableViewPager, int position);
}
