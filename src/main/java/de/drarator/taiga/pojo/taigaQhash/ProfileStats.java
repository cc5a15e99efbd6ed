/*
 * Read-only user profile statistics: role names and the totals of closed user stories, contacts
 * and projects. The counts read 0 and roles is null when never set.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.util.List;

public class ProfileStats {

    private List<String> roles;
    private int total_num_closed_userstories;
    private int total_num_contacts;
    private int total_num_projects;

    public List<String> getRoles() {
        return roles;
    }

    public int getTotal_num_closed_userstories() {
        return total_num_closed_userstories;
    }

    public int getTotal_num_contacts() {
        return total_num_contacts;
    }

    public int getTotal_num_projects() {
        return total_num_projects;
    }
}
