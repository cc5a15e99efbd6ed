/*
 * Describes one filter: an internal name plus two display strings, one for general display and one
 * for a dialog. All three are fixed by the constructor and have no setters. The class is
 * Serializable so instances can be passed through Java serialization.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.io.Serializable;

public class Filter implements Serializable {
    private String mName;
    private String mDisplayName;
    private String mDisplayInDialogName;

    public Filter(String name, String displayName, String displayInDialogName) {
        mName = name;
        mDisplayName = displayName;
        mDisplayInDialogName = displayInDialogName;
    }

    public String getName() {
        return mName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDisplayInDialogName() {
        return mDisplayInDialogName;
    }
}
