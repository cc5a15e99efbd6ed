/*
 * A child row of an expandable list carrying an id, a text and a milestone name, all set through
 * setters. Through ExpandableListInterface it always reports its item type as "Button".
 */
package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.interfaces.ExpandableListInterface;

public class ExpandableListItem implements ExpandableListInterface {
    private Integer mId;
    private String mString;
    private String mMilestoneName;

    public String getString() {
        return mString;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        this.mId = id;
    }

    public void setString(String string) {
        this.mString = string;
    }

    public String getMilestoneName() {
        return mMilestoneName;
    }

    public void setMilestoneName(String milestoneName) {
        this.mMilestoneName = milestoneName;
    }

    /**
     * Constant regardless of the fields, so every instance of this class is reported as the same
     * item type.
     */
    @Override
    public String getItemType() {
        return "Button";
    }
}
