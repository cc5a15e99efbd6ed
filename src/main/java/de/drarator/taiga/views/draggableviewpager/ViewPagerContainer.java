package de.drarator.taiga.views.draggableviewpager;

/**
 * The pager a DragDropGrid sits in, as the grid sees it while an item is dragged across pages.
 */
public interface ViewPagerContainer {

    void scrollLeft();

    void scrollRight();

    void enableScroll();

    void disableScroll();
}
