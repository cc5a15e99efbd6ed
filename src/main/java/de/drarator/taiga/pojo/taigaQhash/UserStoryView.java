/*
 * Holds a reduced copy of a user story for expandable lists: id and ref, subject, points, assignee
 * id and info, project id and logo URL, done percentage, status info, milestone name and epics.
 * Every field has a getter and a setter, so it can be filled one field at a time. getItemType
 * reports the fixed string "UserStory", the same one UserStory.getType returns.
 */
package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.interfaces.ExpandableListInterface;

import java.util.List;

public class UserStoryView implements ExpandableListInterface {
    private Integer id;
    private Integer ref;
    /**
     * assignedTo, projectId and donePercentage are primitives and read as 0 until set, unlike id
     * and ref, which stay null. Passing a null Integer to their setters throws
     * NullPointerException on unboxing.
     */
    private int assignedTo;
    private String subject;
    private String total_points;
    private int projectId;
    private int donePercentage;
    private ExtraInfoAssignedTo mExtraInfoAssignedTo;

	/**
	 * Public, so it can be read or written directly as well as through its accessors.
	 */
	public String projectLogoUrl;
     private ExtraInfoStatusInfo statusInfo;
    private String milestoneName;
	/**
	 * setEpics stores the given list reference without copying it, so later changes to that list
	 * show up here.
	 */
	private List<UserStory.UserstoryEpic> epics;

	public List<UserStory.UserstoryEpic> getEpics() {
		return epics;
	}

	public void setEpics(List<UserStory.UserstoryEpic> epics) {
		this.epics = epics;
	}
    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getDonePercentage() {
        return donePercentage;
    }

    public void setDonePercentage(int donePercentage) {
        this.donePercentage = donePercentage;
    }

    public String getProjectLogoUrl() {
        return projectLogoUrl;
    }

    public void setProjectLogoUrl(String projectLogoUrl) {
        this.projectLogoUrl = projectLogoUrl;
    }

    public String getMilestoneName() {
        return milestoneName;
    }

    public void setMilestoneName(String milestoneName) {
        this.milestoneName = milestoneName;
    }

    public ExtraInfoStatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(ExtraInfoStatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }

    public Integer getRef() {
        return ref;
    }

    public String getTotal_points() {
        return total_points;
    }

    public String getSubject() {
        return subject;
    }

    public void setRef(Integer ref) {
        this.ref = ref;
    }

    public void setTotal_points(String total_points) {
        this.total_points = total_points;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getItemType() {
		return "UserStory";
	}

	public ExtraInfoAssignedTo getExtraInfoAssignedTo() {
		return mExtraInfoAssignedTo;
	}

	public void setExtraInfoAssignedTo(ExtraInfoAssignedTo mExtraInfoAssignedTo) {
		this.mExtraInfoAssignedTo = mExtraInfoAssignedTo;
	}

	public int getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(int assignedTo) {
		this.assignedTo = assignedTo;
	}
}
