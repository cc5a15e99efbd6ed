package de.drarator.taiga.interfaces;

import android.view.View;

/**
 * An item of ListItemInterfaceAdapter that brings its own layout and binds itself to it.
 */
public interface ListItemInterface {

    void setDataToView(View listItem, int position);

    /**
     * Tag of the inflated row; rows are reused only for items with the same tag name.
     */
    String getTagName();

    int getLayoutId();
}
