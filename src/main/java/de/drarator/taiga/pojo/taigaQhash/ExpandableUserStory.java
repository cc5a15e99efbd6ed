/*
 * Pairs one UserStory with its list of Task objects. The constructor starts with a new story and
 * an empty list, so both getters are non-null until a setter passes null. getTasks returns the
 * live list.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.util.ArrayList;
import java.util.List;

public class ExpandableUserStory {
    private UserStory mUserStory;
    private List<Task> mTasks;


    public ExpandableUserStory() {
        mUserStory = new UserStory();
        mTasks = new ArrayList<>();
    }

    public UserStory getUserStory() {
        return mUserStory;
    }

    public List<Task> getTasks() {
        return mTasks;
    }

    public void setUserStory(UserStory userStory) {
        this.mUserStory = userStory;
    }

    public void setTasks(List<Task> tasks) {
        this.mTasks = tasks;
    }
}
