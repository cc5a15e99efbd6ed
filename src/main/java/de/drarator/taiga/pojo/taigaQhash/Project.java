/*
 * Project summary with identity, description, logo, counters, member ids and per-module activation
 * flags. Most fields are read-only; only the fan and watcher flags have setters. getId and
 * getTotalMembers derive their values instead of returning a field as stored.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.util.List;

public class Project {

    private Integer id;
    private String name;
    private String description;
    private Boolean is_private;
    /**
     * When the object is built through its constructor, the fan and watcher flags start false and
     * the module flags start true, so these boxed values are non-null unless overwritten with
     * null.
     */
    private Boolean is_fan = false;
    private Boolean is_watcher = false;
    private List<Integer> members;
    private Boolean is_backlog_activated = true;
    private Boolean is_kanban_activated = true;
    private Boolean is_wiki_activated = true;
    private Boolean is_issues_activated = true;
    private Boolean is_epics_activated = true;
    private boolean i_am_admin;
    private String logo_small_url;
    private Integer total_watchers;
    private Integer total_fans;
    private String slug;

    public List<Integer> getMembers() {
        return members;
    }

    public String getLogoSmallUrl() {
        return logo_small_url;
    }

    public Integer getTotalWatchers() {
        return total_watchers;
    }

    public Integer getTotalFans() {
        return total_fans;
    }

    /**
     * Requires members to be non-null; returns the count of member ids, for example 3 for [4, 7,
     * 9].
     */
    public Integer getTotalMembers() {
        return members.size();
    }

    public String getName() {
        return name;
    }

    public Integer getId() {
        // A missing id is replaced by 0 and stored, so this getter never returns null, on this
        // call or later ones.
        if(id==null){
            id=0;
        }
        return id;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Boxed, so this returns null when is_private was never set.
     */
    public Boolean isPrivate(){
        return is_private;
    }

    public Boolean getIs_fan() {
        return is_fan;
    }

    public void setIs_fan(Boolean is_fan) {
        this.is_fan = is_fan;
    }

    public Boolean getIs_watcher() {
        return is_watcher;
    }

    public void setIs_watcher(Boolean is_watcher) {
        this.is_watcher = is_watcher;
    }

    public Boolean getIs_backlog_activated() {
        return is_backlog_activated;
    }

    public Boolean getIs_kanban_activated() {
        return is_kanban_activated;
    }

    public Boolean getIs_wiki_activated() {
        return is_wiki_activated;
    }

    public Boolean getIs_issues_activated() {
        return is_issues_activated;
    }

    public Boolean getIs_epics_activated() {
        return is_epics_activated;
    }

    /**
     * Boxes the primitive i_am_admin, which reads false when never set.
     */
    public Boolean getI_am_admin() {
        return i_am_admin;
    }

    public String getSlug(){
        return slug;
    }

}
