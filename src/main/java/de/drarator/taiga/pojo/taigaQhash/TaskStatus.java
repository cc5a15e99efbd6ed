/*
 * Read-only holder for a task status: id, name, color, display order, project and closed flag;
 * is_closed defaults to false, and the project is kept as a String.
 */
package de.drarator.taiga.pojo.taigaQhash;

public class TaskStatus {
    private String color;
    private Integer id;
    private boolean is_closed;
    private String name;
    private Integer order;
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
