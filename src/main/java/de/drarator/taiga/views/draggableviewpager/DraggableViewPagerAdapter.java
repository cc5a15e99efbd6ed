/*
 * Contract that the pager and its grid use to read pages of items as views and to report swaps,
 * moves between pages and deletions back to the data source. Positions are counted within a page,
 * and the page count limits next-page scrolling in DraggableViewPager.
 */
package de.drarator.taiga.views.draggableviewpager;

import android.view.View;

public interface DraggableViewPagerAdapter {

    View view(int viewPage, int column);

    void swapItems(int atPage, int position, final int newPosition);

    void moveItemToNextPage(final int fromPage, final int fromPosition);

    void moveItemToPreviousPage(final int fromPage, final int fromPosition);

    boolean disableZoomAnimationsOnChangePage();

    int pageCount();

    int getPageWidth(int index);

    void printLayout();

    int columnCount();

    int rowCount();

    int itemCountInPage(int page);

    Object getItemAt(int viewPage, int column);

    void deleteItem(int viewPage, int index);

}
