package de.drarator.taiga.utils;

/**
 * An adapter whose rows can be moved and swiped away by an ItemTouchHelper.
 */
public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
