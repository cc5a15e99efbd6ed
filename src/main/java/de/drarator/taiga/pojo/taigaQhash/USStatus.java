/*
 * Read-only user story status: id, name, slug, order, color, project, closed and archived flags,
 * and a WIP limit; KanbanExpandableItem pairs one of these with its stories.
 */
package de.drarator.taiga.pojo.taigaQhash;

public class USStatus {
    private Integer id;

    private String name;
    private String slug;
    private Integer order;
    private Boolean is_closed;
    private Boolean is_archived;
    private String color;
    /**
     * The WIP limit is a String, so callers must parse it to compare counts; the boxed flags and
     * ids return null when absent.
     */
    private String wip_limit;
    private Integer project;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public Integer getOrder() {
        return order;
    }

    public Boolean getIs_closed() {
        return is_closed;
    }

    public Boolean getIs_archived() {
        return is_archived;
    }

    public String getColor() {
        return color;
    }

    public String getWip_limit() {
        return wip_limit;
    }

    public Integer getProject() {
        return project;
    }
}
