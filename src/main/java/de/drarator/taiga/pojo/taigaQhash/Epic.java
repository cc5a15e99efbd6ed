/*
 * Holds one epic as read from a JSON response and exposes it mostly through getters, with Gson
 * annotations on the story-count map. Several getters supply defaults for missing values. A
 * missing blocked flag reads as false, an absent assignee as -1 and an absent creation date as an
 * empty string. Missing watchers or tags become a new empty list that is stored back into the
 * object. The protected fields can be assigned directly by subclasses or same-package code, and
 * the class is Serializable so instances can travel through Java serialization.
 */
package de.drarator.taiga.pojo.taigaQhash;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Epic implements Serializable {
    protected Integer assigned_to;
    protected ExtraInfoAssignedTo assigned_to_extra_info;
    protected String color;
    protected String created_date;
    protected String description;
    protected String description_html;
    protected Double epics_order;
    protected Integer id;
    protected Boolean is_blocked;
    protected Boolean is_closed;
    protected Boolean is_voter;
    protected Boolean is_watcher;
    protected String modified_date;
    protected Integer owner;
    protected ExtraInfoAssignedTo owner_extra_info;
    protected Integer project;
    protected Integer ref;
    protected Integer status;
    protected ExtraInfoStatusInfo status_extra_info;
    protected String subject;
    protected List<List<String>> tags;
    protected Boolean team_requirement;
    protected Integer total_voters;
    protected Integer total_watchers;
    protected String blocked_note;
    protected Integer version;
    protected List<Integer> watchers;

    @Expose
    @SerializedName("user_stories_counts")
    protected Map<String, Float> user_stories_counts;
    protected Boolean client_requirement;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Boolean getClient_requirement() {
        return client_requirement;
    }

    public void setClient_requirement(Boolean client_requirement) {
        this.client_requirement = client_requirement;
    }

    public Boolean getTeam_requirement() {
        return team_requirement;
    }

    public void setTeam_requirement(Boolean team_requirement) {
        this.team_requirement = team_requirement;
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
     * Returns the map as stored, which is null when the key was absent; unlike watchers and tags,
     * no empty default is substituted.
     */
    public Map<String, Float> getUserstroiesCounts() {
        return user_stories_counts;
    }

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
     * Never returns null: a missing flag counts as not blocked, so callers can test the result
     * without a null check.
     */
    public Boolean getIs_blocked() {
        return (is_blocked!=null)?is_blocked:false;
    }

    public Integer getTotal_watchers() {
        return total_watchers;
    }

    /**
     * The argument must not be null, since the comparison unboxes it. Negative counts are clamped,
     * so -3 stores 0 while 5 stores 5.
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

    /**
     * On first call, when none was loaded, creates and stores an empty list. Returns the stored
     * list itself, so elements a caller adds remain in this epic.
     */
    public List<Integer> getWatchers() {
        if (watchers == null) {
            watchers = new ArrayList<Integer>();
        }
        return watchers;
    }

    /**
     * Same lazy default as getWatchers; each inner list is one tag entry made of strings.
     */
    public List<List<String>> getTags() {
        if (tags == null) {
            tags = new ArrayList<List<String>>();
        }
        return tags;
    }

    /**
     * -1 marks an absent assignee so the result is never null and can be unboxed without a check.
     */
    public Integer getAssigned_to() {
        return (assigned_to!=null)?assigned_to:-1;
    }

    public void setAssigned_to(Integer assigned_to) {
        this.assigned_to = assigned_to;
    }

    /**
     * Returns an empty string rather than null when no date was loaded.
     */
    public String getCreated_date() {
        return (created_date!=null)?created_date:"";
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
