/*
 * Read-only summary of a liked or watched project: its identity, description, small logo URL,
 * watcher and fan counts, and the current user's fan and watcher flags.
 */
package de.drarator.taiga.pojo.taigaQhash;

public class LikeItem {
    private int id;
    private String name;
    private String description;
    private String logo_small_url;
    private int total_watchers;
    private boolean is_private;
    private boolean is_fan;
    private boolean is_watcher;
    /**
     * Primitive fields read 0 or false when never set, so an unset assigned_to cannot be told
     * apart from an id of 0.
     */
    private int assigned_to;
    private int total_fans;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo_small_url() {
        return logo_small_url;
    }

    public int getTotal_watchers() {
        return total_watchers;
    }

    public int getTotal_fans() {
        return total_fans;
    }

    /**
     * Returns is_private, despite the project prefix in the getter's name.
     */
    public boolean isProject_is_private() {
        return is_private;
    }

    public boolean is_watcher() {
        return is_watcher;
    }

    public boolean is_fan() {
        return is_fan;
    }

    public int getAssigned_to() {
        return assigned_to;
    }
}
