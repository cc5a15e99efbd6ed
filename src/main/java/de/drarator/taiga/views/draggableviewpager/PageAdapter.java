/*
 * Supplies item views and items by page and index, along with the page count and the item count
 * per page.
 */
package de.drarator.taiga.views.draggableviewpager;

import android.view.LayoutInflater;
import android.view.View;

public interface PageAdapter {

    View getView(LayoutInflater inflater, int viewPageIndex, int index);

    Object getItem(int viewPageIndex, int index);

    int pageCount();

    int itemCountInPage(int index);

}
