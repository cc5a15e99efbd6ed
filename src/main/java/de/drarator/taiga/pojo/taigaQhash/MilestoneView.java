/*
 * Keeps a sprint's name, estimated dates and point totals, each set through its own setter, next
 * to the list of rows shown under that sprint.
 */
package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.interfaces.ExpandableListInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Row model for one sprint in the expandable list, with its child rows.
 */
public class MilestoneView {
    /**
     * Stays null until setId is called, while the point totals read 0 when never set.
     */
    private Integer id;
    private String name;
    /**
     * The dates are kept as the strings given to the setters; nothing here parses or checks them.
     */
    private String estimated_start;
    private String estimated_finish;
    private float total_points;
    private float closed_points;
    /**
     * Children start as an empty list, so the getter is never null.
     */
    private List<ExpandableListInterface> mExpandableListInterfaces = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEstimated_start() {
        return estimated_start;
    }

    public void setEstimated_start(String estimated_start) {
        this.estimated_start = estimated_start;
    }

    public String getEstimated_finish() {
        return estimated_finish;
    }

    public void setEstimated_finish(String estimated_finish) {
        this.estimated_finish = estimated_finish;
    }

    public float getTotal_points() {
        return total_points;
    }

    public void setTotal_points(float total_points) {
        this.total_points = total_points;
    }

    public float getClosed_points() {
        return closed_points;
    }

    public void setClosed_points(float closed_points) {
        this.closed_points = closed_points;
    }

    /**
     * Returns the held list itself, so rows a caller adds to it become this sprint's children;
     * with no setter, the list is never replaced.
     */
    public List<ExpandableListInterface> getExpandableListInterfaces() {
        return mExpandableListInterfaces;
    }
}
