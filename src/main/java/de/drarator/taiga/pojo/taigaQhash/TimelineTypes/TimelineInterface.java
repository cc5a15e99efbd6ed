package de.drarator.taiga.pojo.taigaQhash.TimelineTypes;

/**
 * A row of the timeline lists: 0 is a status row (StatusRowItem), 1 the members row
 * (MembersRowItem).
 */
public interface TimelineInterface {

    int getItemType();
}
