/*
 * Holds one item from a vote listing, with getters only: identity, project, status, subject, type,
 * watcher and voter counts, the watcher and voter flags, and the assignee. All numbers and flags
 * are primitives, so missing values read as 0 or false.
 */
package de.drarator.taiga.pojo.taigaQhash;

public class VoteItem {
	private String gravatar_id;
	private int id;
	private int project;
	private String project_name;
	private int ref;
	private String status;
	private String subject;
	private String type;
	private int total_watchers;
	private int total_voters;
	private boolean is_watcher;
	private boolean is_voter;
	private int assigned_to;
	private ExtraInfoAssignedTo assigned_to_extra_info;

	public String getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public int getRef() {
		return ref;
	}

	public String getSubject() {
		return subject;
	}
	public String getStatus() {
		return status;
	}

	public String getProject_name() {
		return project_name;
	}

	/**
	 * Returns null when there is no assignee extra info instead of failing. Otherwise it returns
	 * that object's photo.
	 */
	public String getAssigned_to_photo() {
		if (assigned_to_extra_info == null) {
			return null;
		}
		return assigned_to_extra_info.getPhoto();
	}

	public int getTotal_watchers() {
		return total_watchers;
	}

	public int getTotal_voters() {
		return total_voters;
	}

	public int getProject() {
		return project;
	}

	public boolean is_watcher() {
		return is_watcher;
	}

	public boolean is_voter() {
		return is_voter;
	}

	public int getAssigned_to() {
		return assigned_to;
	}
}
