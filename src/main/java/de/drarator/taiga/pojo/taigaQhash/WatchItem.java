/*
 * Holds one item from a watch listing, with getters only. It covers type, ref, subject and status,
 * plus name, description, small logo, fan, voter and privacy fields and the assignee. Counts and
 * flags are primitives that default to 0 or false. Two getters derive their result: the assignee
 * photo is read from the nested extra info, and the logo passes through TaigaUtils.getPhotoUrl.
 */
package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.utils.TaigaUtils;

public class WatchItem {
	private int assigned_to;
	private ExtraInfoAssignedTo assigned_to_extra_info;
	private String assigned_to_full_name;
	private String description;
	private int id;
	private String logo_small_url;
	private String name;
	private int project;
	private String project_name;
	private int ref;
	private String status;
	private String subject;
	private String type;
	private int total_watchers;
	private int total_voters;
	private int total_fans;
	private boolean is_watcher;
	private boolean is_fan;
	private boolean is_voter;
	private boolean is_private;

	public String getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public int getRef() {
		return ref;
	}

	public String getStatus() {
		return status;
	}

	public String getAssigned_to_full_name() {
		return assigned_to_full_name;
	}

	public String getSubject() {
		return subject;
	}

	public String getAssigned_to_photo() {
		// A missing extra info object yields null, so callers must check the result before using
		// it.
		if (assigned_to_extra_info != null) {
			return assigned_to_extra_info.getPhoto();
		} else {
			return null;
		}
	}

	public String getProject_name() {
		return project_name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}


	public boolean is_watcher() {
		return is_watcher;
	}

	public boolean is_fan() {
		return is_fan;
	}

	public int getTotal_watchers() {
		return total_watchers;
	}

	public int getTotal_fans() {
		return total_fans;
	}

	public boolean is_voter() {
		return is_voter;
	}

	public int getTotal_voters() {
		return total_voters;
	}

	public String getLogo_small_url() {
		// Uses the one-argument getPhotoUrl, unlike User, which also passes a gravatar id. The
		// result is whatever URL that helper builds.
		return TaigaUtils.getPhotoUrl(logo_small_url);
	}

	public boolean is_private() {
		return is_private;
	}

	public int getProject() {
		return project;
	}

	public int getAssigned_to() {
		return assigned_to;
	}
}
