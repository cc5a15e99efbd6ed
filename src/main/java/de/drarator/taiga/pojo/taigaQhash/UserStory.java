/*
 * Models one user story: its fields, nested epic summaries, tasks and tags, plus hooks for list
 * and milestone displays through the interfaces it implements. Most methods are plain accessors,
 * but several apply defaults. getIs_blocked turns null into false, getAssigned_to turns null into
 * -1, setTotal_watchers clamps negatives to 0, and getTags and getWatchers create and keep an
 * empty list on first read. The display hooks return the fixed string "UserStory" for type and
 * tag, the subject as display text, the id as item id and a fixed layout resource.
 */
package de.drarator.taiga.pojo.taigaQhash;

import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.drarator.taiga.R;
import de.drarator.taiga.interfaces.ListItemInterface;
import de.drarator.taiga.interfaces.MilestoneTaskDisplayInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserStory implements Serializable, MilestoneTaskDisplayInterface, ListItemInterface {
	 /**
	  * Short epic summary. Because it is a non-static inner class, each instance holds a reference
	  * to its enclosing UserStory, and Java serialization writes that out along with it.
	  */
	 public class UserstoryEpic implements Serializable {
	protected Integer id;
	protected String color;
	protected Integer ref;
	protected String subject;

public Integer getId() {
	return id;
}
public void setId(Integer id) {
	this.id = id;
}
public String getColor() {
	return color;
}
public void setColor(String color) {
	this.color = color;
}
public Integer getRef() {
	return ref;
}
public void setRef(Integer ref) {
	this.ref = ref;
}
public String getSubject() {
	return subject;
}
public void setSubject(String subject) {
	this.subject = subject;
}
	 }
	protected Integer ref;
	protected Boolean is_watcher;
	protected List<Task> tasks;
	@Expose
	@SerializedName("points")
	protected Map<String, String> points;
	@Expose
	@SerializedName("epics")
	protected List<UserStory.UserstoryEpic> epics;
	protected Boolean is_closed;
	protected Boolean is_blocked;
	protected Integer id;
	protected String subject;
	protected Long sprint_order;
	protected Boolean client_requirement;
	protected String description;
	protected String description_html;
	protected Integer owner;
	protected Boolean team_requirement;
	protected Integer project;
	protected Integer assigned_to;
	protected String blocked_note;
	protected Integer total_watchers;
	protected Integer status;
	protected String total_points;
	protected ExtraInfoAssignedTo assigned_to_extra_info;
	protected String milestone_name;
	protected List<Integer> watchers;
	protected ExtraInfoAssignedTo owner_extra_info;
	protected ExtraInfoStatusInfo status_extra_info;
	protected Integer version;
	protected Long kanban_order;
	protected Integer milestone;
	protected String created_date;
	protected String modified_date;
	protected List<List<String>> tags;
	
	public Long getSprint_order() {
		return sprint_order;
	}

	public void setSprint_order(Long sprint_order) {
		this.sprint_order = sprint_order;
	}

	
	public List<UserStory.UserstoryEpic> getEpics() {
		return epics;
	}

	public void setEpics(List<UserStory.UserstoryEpic> epics) {
		this.epics = epics;
	}

	@Override
	public String getType() {
		return "UserStory";
	}

	@Override
	public String getTagName() {
		return "UserStory";
	}
	@Override
	public void setDataToView(final View view, int parentPosition) {

	}

public List<Task> getTasks() {
	return tasks;
}

public void setTasks(List<Task> tasks) {
	this.tasks = tasks;
}

public String getMilestone_name() {
	return milestone_name;
}

public void setMilestone_name(String milestone_name) {
	this.milestone_name = milestone_name;
}

public String getModified_date() {
	return modified_date;
}

public void setModified_date(String modified_date) {
	this.modified_date = modified_date;
}

	public Long getKanban_order() {
		return kanban_order;
	}
	public Integer getStatus() {
		return status;
	}

	/**
	 * Takes a primitive int and autoboxes it, so the status cannot be set back to null through
	 * this setter.
	 */
	public void setStatus(int status_id) {
		status= status_id;
	}

	public Boolean getIs_watcher() {
		return is_watcher;
	}

	public void setIs_watcher(Boolean is_watcher) {
		this.is_watcher = is_watcher;
	}

	/**
	 * Returns the stored Boolean unchanged, so it can be null. Unlike getIs_blocked, callers must
	 * handle null before unboxing the result.
	 */
	public Boolean getIs_closed() {
		return is_closed;
	}

	public Boolean getIs_blocked() {
		// A missing blocked flag reads as false, so callers can unbox the result directly.
		return is_blocked == null ? false : is_blocked;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_child;
	}
	public Boolean getClient_requirement() {
		return client_requirement;
	}

	public Boolean getTeam_requirement() {
		return team_requirement;
	}

	public Integer getTotal_watchers() {
		return total_watchers;
	}

	public void setTotal_watchers(Integer total_watchers) {
		// Clamps negative counts to 0: -3 stores 0, while 5 stores 5. A null argument throws
		// NullPointerException because the comparison unboxes it.
		this.total_watchers = total_watchers < 0 ? 0 : total_watchers;
	}

	public String getBlocked_note() {
		return blocked_note;
	}

	public List<List<String>> getTags() {
		// Creates the list lazily and stores it, so every later call returns the same instance and
		// changes a caller makes to it stay on this story.
		if (tags == null) {
			tags = new ArrayList<>();
		}
		return tags;
	}

	public List<Integer> getWatchers() {
		// Same lazy creation as getTags: the empty list is kept, so additions made through the
		// returned list persist.
		if (watchers == null) {
			watchers = new ArrayList<>();
		}
		return watchers;
	}

	public Map<String, String> getPoints() {
		return points;
	}

	public ExtraInfoAssignedTo getOwner_extra_info() {
		return owner_extra_info;
	}

	public String getTotal_points() {
		return total_points;
	}

	public void setTotal_points(String total_points) {
		this.total_points = total_points;
	}

	public Integer getVersion() {
		return version;
	}

	@Override
	public String getDisplayText() {
		return this.subject;
	}
	@Override
	public int getItemId() {
		// Unboxes id, so a story whose id is null throws NullPointerException here, while getId
		// returns the null.
		return this.id;
	}
	public Integer getAssigned_to() {
		// Uses -1 to mean no assignee, so callers test for -1 rather than null. setAssigned_to
		// still stores null as given.
		return assigned_to == null ? -1 : assigned_to;
	}

	public void setAssigned_to(Integer assigned_to) {
		this.assigned_to = assigned_to;
	}



	public String getDescription() {
		return description;
	}

	public String getDescription_html() {
		return description_html;
	}

	public String getCreated_date() {
		return created_date;
	}

	public Integer getMilestone() {
		return milestone;
	}

	public void setMilestone(Integer milestone) {
		this.milestone = milestone;
	}

	public Integer getOwner() {
		return owner;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public ExtraInfoStatusInfo getStatus_extra_info() {
		return status_extra_info;
	}

	public Integer getRef() {
		return ref;
	}

	public void setRef(Integer ref) {
		this.ref = ref;
	}

	public Integer getProject() {
		return project;
	}


	public ExtraInfoAssignedTo getAssigned_to_extra_info() {
		return assigned_to_extra_info;
	}
}
