/*
 * Holds the display state of one epic in an expandable list: ids, ref, status text and colours,
 * subject, total and closed points, and its child rows as ExpandableListInterface items. The
 * constructor keeps the given adapter and fragment and starts with an empty child list, so the
 * child list is non-null unless a caller sets null. userstoriesLoaded starts false and is changed
 * only through its setter, which lets callers tell whether the child rows have been filled.
 */
package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.adapters.TaigaEpicsExpandableListAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.interfaces.ExpandableListInterface;

import java.util.ArrayList;
import java.util.List;

public class EpicView {
    private TaigaEpicsExpandableListAdapter mAdapter;
    private Integer id;
    private Integer projectId;
    private Integer ref;
    private String status;
    private String epicColor;
    private String statusColor;
    private String subject;
    /**
     * Primitive floats, so both read 0 until set; for example, closed 3 of total 8 is kept as two
     * separate values with no check that closed stays below total.
     */
    private float total_points;
    private float closed_points;
    private SuperFragment mFragment;
    /**
     * The getter returns this live list, so adding children through it changes this view; the
     * setter replaces the reference outright.
     */
    private List<ExpandableListInterface> mExpandableListInterfaces;
    /**
     * Boxed and initialised to false, so isUserstoriesLoaded returns false rather than null until
     * set; passing null to the setter makes it return null.
     */
    private Boolean userstoriesLoaded = false;

    public EpicView(TaigaEpicsExpandableListAdapter mAdapter, SuperFragment mFragment) {
        this.mAdapter = mAdapter;
        this.mFragment = mFragment;
        mExpandableListInterfaces = new ArrayList<>();
    }

    public Integer getRef() {
        return ref;
    }

    public void setRef(Integer ref) {
        this.ref = ref;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public String getEpicColor() {
        return epicColor;
    }

    public void setEpicColor(String epicColor) {
        this.epicColor = epicColor;
    }

    public String getSubject() {
        return subject;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public float getTotal_points() {
        return total_points;
    }

    public float getClosed_points() {
        return closed_points;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotal_points(float total_points) {
        this.total_points = total_points;
    }

    public void setClosed_points(float closed_points) {
        this.closed_points = closed_points;
    }

    public List<ExpandableListInterface> getExpandableListInterfaces() {
        return mExpandableListInterfaces;
    }

    public void setExpandableListInterfaces(List<ExpandableListInterface> mExpandableListInterfaces) {
        this.mExpandableListInterfaces = mExpandableListInterfaces;
    }

    public Integer getId() {
        return id;
    }

    public Boolean isUserstoriesLoaded() {
        return userstoriesLoaded;
    }

    public void setUserstoriesLoaded(Boolean userstoriesLoaded) {
        this.userstoriesLoaded = userstoriesLoaded;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
