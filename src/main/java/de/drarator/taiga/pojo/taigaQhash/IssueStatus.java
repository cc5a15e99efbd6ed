/*
 * Read-only holder for an issue status: id, name, color, display order, owning project and whether
 * it is a closed state.
 */
package de.drarator.taiga.pojo.taigaQhash;

public class IssueStatus {
    private String color;
    private Integer id;
    private boolean is_closed;
    private String name;
    private Integer order;
    /**
     * The project is kept as a String here, not an Integer id, and is_closed reads false when
     * never set.
     */
    private String project;

    public String getColor() {
        return color;
    }

    public Integer getId() {
        return id;
    }

    public boolean is_closed() {
        return is_closed;
    }

    public String getName() {
        return name;
    }

    public Integer getOrder() {
        return order;
    }

    public String getProject() {
        return project;
    }
}
