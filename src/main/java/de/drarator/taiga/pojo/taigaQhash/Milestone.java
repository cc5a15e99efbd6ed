/*
 * Models a milestone with its user stories, point totals, dates kept as strings, ownership and
 * watcher data. Stories can be appended with addUserStories, and getUser_stories returns them
 * sorted by sprint order, reordering the stored list itself. The name and the estimated start and
 * finish dates are the only fields with setters.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Milestone {

    /**
     * Null until it is populated or until addUserStories creates it.
     */
    private List<UserStory> user_stories;
    private float total_points;
    private float closed_points;
    private Integer client_increment_points;
    private Integer team_increment_points;
    private Integer id;
    private String name;
    private String slug;
    private Integer owner;
    private Integer project;
    private String estimated_start;
    private String estimated_finish;
    private String created_date;
    private String modified_date;
    private boolean closed;
    private boolean is_watcher;

    /**
     * disponibility is a float and reads 0 when absent, while the boxed order and total_watchers
     * stay null.
     */
    private float disponibility;
    private Integer order;
    private Integer total_watchers;

    /**
     * Creates the list on first use, so a milestone without stories can still be appended to;
     * duplicates are not filtered, and a null argument makes addAll throw.
     */
    public void addUserStories(List<UserStory> UserStories){
        if(user_stories == null){
            user_stories = new ArrayList<>();
        }
        user_stories.addAll(UserStories);
    }

    public boolean is_watcher() {
        return is_watcher;
    }

    public Integer getTotal_watchers() {
        return total_watchers;
    }

    /**
     * Sorts the shared list in place on every call, ascending by sprint order, then returns that
     * same list; returns null when no stories exist.
     */
    public List<UserStory> getUser_stories() {

        if(user_stories!=null) {
            Collections.sort(user_stories, new Comparator<UserStory>() {
                @Override
                public int compare(UserStory one, UserStory other) {
                    // The difference is cast to int: orders 5 and 2 give 3, which is positive, so
                    // the story with 5 sorts after the one with 2.
                    return (int) (one.getSprint_order() - other.getSprint_order());
                }
            });
        }
        return user_stories;
    }

    public float getTotal_points() {
        return total_points;
    }

    public float getClosed_points() {
        return closed_points;
    }

    public Integer getClient_increment_points() {
        return client_increment_points;
    }

    public Integer getTeam_increment_points() {
        return team_increment_points;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public Integer getOwner() {
        return owner;
    }

    public Integer getProject() {
        return project;
    }

    public String getEstimated_start() {
        return estimated_start;
    }

    public String getEstimated_finish() {
        return estimated_finish;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getModified_date() {
        return modified_date;
    }

    public boolean isClosed() {
        return closed;
    }

    public float getDisponibility() {
        return disponibility;
    }

    public Integer getOrder() {
        return order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEstimated_start(String estimated_start) {
        this.estimated_start = estimated_start;
    }

    public void setEstimated_finish(String estimated_finish) {
        this.estimated_finish = estimated_finish;
    }
}
