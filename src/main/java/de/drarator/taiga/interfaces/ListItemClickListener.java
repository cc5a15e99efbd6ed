package de.drarator.taiga.interfaces;

/**
 * Click listener that ListItemInterfaceAdapter hands to items implementing
 * ListItemInterfaceClickable.
 */
public interface ListItemClickListener {
}
