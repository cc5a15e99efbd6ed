/*
 * Groups the tasks of one user story under that story's name and id for display. All three values
 * are set only through setters, and taskList stays null until setTaskList is called.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.util.List;

public class MilestoneTask {
    private List<Task> taskList;
    private String mUserStoryName;
    private int mUserStoryId;

    public String getmUserStoryName() {
        return mUserStoryName;
    }

    public void setmUserStoryName(String mUserStoryName) {
        this.mUserStoryName = mUserStoryName;
    }

    public int getmUserStoryId() {
        return mUserStoryId;
    }

    public void setmUserStoryId(int mUserStoryId) {
        this.mUserStoryId = mUserStoryId;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }
}
