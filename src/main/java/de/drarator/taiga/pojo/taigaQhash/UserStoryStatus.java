/*
 * Holds one user story status with getters and no setters: colour, name, order, project, WIP
 * limit, and archived and closed flags. The two flags are primitives, so absent values read as
 * false.
 */
package de.drarator.taiga.pojo.taigaQhash;

public class UserStoryStatus {
	private String color;
	private Integer id;
	private boolean is_archived;
	private boolean is_closed;
	private String name;
	private Integer order;
	private String project;
	private String wip_limit;

	public String getColor() {
		return color;
	}

	public Integer getId() {
		return id;
	}

	public boolean is_archived() {
		return is_archived;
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

	public String getWip_limit() {
		return wip_limit;
	}
}
