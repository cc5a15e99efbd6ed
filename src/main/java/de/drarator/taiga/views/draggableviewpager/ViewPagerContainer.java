package de.drarator.taiga.views.draggableviewpager;

/**
 * The pager a DragDropGrid sits in, as the grid sees it while an item is dragged across pages.
 */
public interface ViewPagerContainer {

    int currentPage();

    boolean canScrollToNextPage();

    boolean canScrollToPreviousPage();

    void scrollLeft();

    void scrollRight();

    void enableScroll();

    void disableScroll();
}
