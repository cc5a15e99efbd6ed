package de.drarator.taiga.pojo.taigaQhash;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the taskboard: a status and its tasks. The list starts empty, not null.
 */
public class TaskPage {
    private List<Task> tasks = new ArrayList<>();
    private String statusName;

    public List<Task> getTasks() {
        return tasks;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
