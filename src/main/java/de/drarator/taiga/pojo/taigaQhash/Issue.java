/*
 * Holds one issue as loaded, with related records kept as integer ids: assignee, owner, milestone,
 * priority, severity, type and project. Display details for the assignee, owner and status are
 * kept in extra-info objects. Several getters supply defaults: not blocked when the flag is
 * missing, -1 for no assignee, an empty string for no creation date, and new stored empty lists
 * for watchers and tags. Most fields have no setter, and the protected fields are open to
 * subclasses and same-package code.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Issue implements Serializable {
    protected Integer assigned_to;
    protected ExtraInfoAssignedTo assigned_to_extra_info;
    protected String comment;
    protected String created_date;
    protected String description;
    protected String description_html;
    protected String finish_date;
    protected Integer id;
    protected Boolean is_blocked;
    protected Boolean is_watcher;
    protected Integer milestone;
    protected String modified_date;
    protected Integer owner;
    protected ExtraInfoAssignedTo owner_extra_info;
    protected Integer priority;
    protected Integer project;
    protected Integer ref;
    protected Integer severity;
    /**
     * There is no numeric status field; the status is available only as the name and colour held
     * in this object.
     */
    protected ExtraInfoStatusInfo status_extra_info;
    protected String subject;
    protected List<List<String>> tags;
    protected Integer total_watchers;
    protected Integer type;
    protected String blocked_note;
    protected Integer version;
    protected List<Integer> watchers;


    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public Boolean getIs_watcher() {
        return is_watcher;
    }

    public void setIs_watcher(Boolean is_watcher) {
        this.is_watcher = is_watcher;
    }

    /**
     * Never returns null; a missing flag reads as false.
     */
    public Boolean getIs_blocked() {
        return (is_blocked!=null)?is_blocked:false;
    }

    public Integer getTotal_watchers() {
        return total_watchers;
    }

    /**
     * The argument must not be null, because the comparison unboxes it; a negative value such as
     * -2 is stored as 0.
     */
    public void setTotal_watchers(Integer totalWatchers) {
        if (totalWatchers<0) {
            totalWatchers = 0;
        }
        this.total_watchers = totalWatchers;
    }

    public String getBlocked_note() {
        return blocked_note;
    }

    public ExtraInfoAssignedTo getOwner_extra_info() {
        return owner_extra_info;
    }

    public Integer getSeverity() {
        return severity;
    }

    public Integer getPriority() {
        return priority;
    }

    public Integer getType() {
        return type;
    }

    /**
     * When none was loaded, stores an empty list and returns it. It always returns the stored
     * list, so additions by the caller stay in this issue.
     */
    public List<Integer> getWatchers() {
        if (watchers == null) {
            watchers = new ArrayList<Integer>();
        }
        return watchers;
    }

    /**
     * Same lazy default as getWatchers; each element is one tag given as a list of strings.
     */
    public List<List<String>> getTags() {
        if (tags == null) {
            tags = new ArrayList<List<String>>();
        }
        return tags;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_html() {
        return description_html;
    }

    public void setDescription_html(String description_html) {
        this.description_html = description_html;
    }

    /**
     * Returns -1 when no assignee is set, so the result can be unboxed without a null check.
     */
    public Integer getAssigned_to() {
        return (assigned_to!=null)?assigned_to:-1;
    }

    public void setAssigned_to(Integer assigned_to) {
        this.assigned_to = assigned_to;
    }

    public String getComment() {
        return comment;
    }

    /**
     * An empty string replaces a missing date, so callers can use the result without a null check.
     */
    public String getCreated_date() {
        return (created_date!=null)?created_date:"";
    }

    public String getFinish_date() {
        return finish_date;
    }

    public Integer getMilestone() {
        return milestone;
    }

    public Integer getOwner() {
        return owner;
    }

    public Integer getVersion() {
        return version;
    }

    public Integer getId() {
        return id;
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

}
