/*
 * Models a task with its subject, description, status, assignment, watchers, tags, blocking and
 * closed state, timestamps, and the ids linking it to a project, milestone and user story. It
 * implements MilestoneTaskDisplayInterface, so tasks can be shown through getDisplayText,
 * getItemId and getType, and Serializable, so instances can be passed as serialized state. Fields
 * are protected, so subclasses read them directly. Only a few fields have setters, such as status,
 * assignment, watcher data, user story and id.
 */
package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.interfaces.MilestoneTaskDisplayInterface;

import java.io.Serializable;
import java.util.List;

public class Task implements MilestoneTaskDisplayInterface, Serializable {
    protected String created_date;
    protected String modified_date;

    // task specific fields
    /** Order in taskboard **/
    protected long taskboard_order;
    protected ExtraInfoAssignedTo assigned_to_extra_info;
    /**
     * Each tag is itself a list of strings, so the whole value is a list of lists.
     */
    protected List<List<String>> tags;
    protected ExtraInfoAssignedTo owner_extra_info;
    /**
     * Status is a primitive int, so an unset status reads 0, not null.
     */
    protected int status;
    protected String subject;
    protected Integer milestone;
    protected String blocked_note;
    protected List<Integer> watchers;
    protected Integer total_watchers;
    protected Integer owner;
    protected boolean is_closed;
    protected Integer version;
    /**
     * total_points is kept as a String, not as a number.
     */
    protected String total_points;
    protected String description;
    protected String description_html;
    /**
     * The boxed flags is_blocked, is_watcher and is_iocaine stay null when absent, and their
     * getters return that null.
     */
    protected Boolean is_blocked;
    protected Integer ref;
    protected Integer project;
    protected Integer id;
    protected Integer assigned_to;
    protected Integer user_story;
    protected Boolean is_watcher;
    protected ExtraInfoStatusInfo status_extra_info;
    protected Boolean is_iocaine;

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public Integer getMilestone() {
        return milestone;
    }

    public long getTaskboard_order() {
        return taskboard_order;
    }

    public String getTotal_points() {
        return total_points;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Maps a missing assignee to -1, so callers compare against -1 instead of checking for null;
     * an assigned_to of 12 returns 12.
     */
    public Integer getAssinedToId() {
        return assigned_to == null ? -1 : assigned_to;
    }

    public void setAssigned_to(Integer assigned_to) {
        this.assigned_to = assigned_to;
    }

    public String getBlocked_note() {
        return blocked_note;
    }

    public Integer getTotal_watchers() {
        return total_watchers;
    }

    public void setTotal_watchers(Integer total_watchers) {
        this.total_watchers = total_watchers;
    }

    public Boolean getIs_watcher() {
        return is_watcher;
    }

    public void setIs_watcher(Boolean is_watcher) {
        this.is_watcher = is_watcher;
    }

    public Boolean getIs_blocked() {
        return is_blocked;
    }

    public Boolean getIs_iocaine() {
        return is_iocaine;
    }

    /**
     * Reads is_closed, a primitive that defaults to false.
     */
    public boolean isClosed() {
        return is_closed;
    }

    public List<Integer> getWatchers() {
        return watchers;
    }

    public List<List<String>> getTags() {
        return tags;
    }

    public ExtraInfoAssignedTo getOwner_extra_info() {
        return owner_extra_info;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_html() {
        return description_html;
    }

    public Integer getVersion() {
        return version;
    }

    public Integer getOwner() {
        return owner;
    }

    public String getCreated_date() {
        return created_date;
    }

    public Integer getUser_story() {
        return user_story;
    }

    public void setUser_story(Integer user_story) {
        this.user_story = user_story;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public ExtraInfoStatusInfo getStatus_extra_info() {
        return status_extra_info;
    }

    public Integer getRef() {
        return ref;
    }

    public Integer getProject() {
        return project;
    }

    public ExtraInfoAssignedTo getAssigned_to_extra_info() {
        return assigned_to_extra_info;
    }

    @Override
    public String getDisplayText() {
        return subject;
    }

    @Override
    public int getItemId() {
        // Unboxes id, so id must be set; a null id makes this throw NullPointerException.
        return id;
    }

    @Override
    public String getType() {
        // Constant label that identifies this display item as a task.
        return "Task";
    }
}
