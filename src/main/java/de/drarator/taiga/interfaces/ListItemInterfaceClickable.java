package de.drarator.taiga.interfaces;

/**
 * A ListItemInterface item that takes the adapter's click listener.
 */
public interface ListItemInterfaceClickable {

    void setClickListener(ListItemClickListener listener);
}
