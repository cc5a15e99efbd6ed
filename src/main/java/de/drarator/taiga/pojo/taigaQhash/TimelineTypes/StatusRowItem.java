/*
 * Wraps one TimelineObject as a timeline row of item type 0, the counterpart of MembersRowItem's
 * type 1, so a list can pick how to show each row.
 */
package de.drarator.taiga.pojo.taigaQhash.TimelineTypes;

import de.drarator.taiga.pojo.taigaQhash.TimelineObject;

/**
 * A timeline row showing one timeline entry.
 */
public class StatusRowItem implements TimelineInterface {
    private TimelineObject mTimelineObject;

    public StatusRowItem(TimelineObject timelineObject) {
        this.mTimelineObject = timelineObject;
    }

    public TimelineObject getTimelineObject() {
        return mTimelineObject;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
