/*
 * Pairs one user story status with the user stories listed under it, forming one expandable kanban
 * group.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.util.ArrayList;
import java.util.List;

public class KanbanExpandableItem {
    /**
     * Both fields start non-null, so a new item is usable while empty; the setters can still
     * replace either with null.
     */
    private USStatus mUSStatus = new USStatus();
    private List<UserStory> mUserStories = new ArrayList<>();

    public USStatus getUSStatus() {
        return mUSStatus;
    }

    public void setUSStatus(USStatus mUSStatus) {
        this.mUSStatus = mUSStatus;
    }

    public List<UserStory> getUserStories() {
        return mUserStories;
    }

    public void setUserStories(List<UserStory> mUserStories) {
        this.mUserStories = mUserStories;
    }
}
