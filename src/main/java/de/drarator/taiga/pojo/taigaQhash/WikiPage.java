/*
 * Holds one wiki page with getters only: slug, raw content and rendered HTML, edition count and
 * version, owner and last modifier ids, watcher count and flag, and creation and modification
 * dates kept as unparsed strings. It implements Serializable, and every field is a boolean,
 * Integer or String. Only is_watcher is primitive, so it reads false when absent, while the
 * Integer fields stay null.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.io.Serializable;

public class WikiPage implements Serializable {
	private boolean is_watcher;
	private Integer total_watchers;
	private String html;
	private Integer editions;
	private Integer id;
	private Integer project;
	private Integer version;
	private String slug;
	private String content;
	private Integer owner;
	private Integer last_modifier;
	private String created_date;
	private String modified_date;

	public boolean is_watcher() {
		return is_watcher;
	}

	public Integer getTotal_watchers() {
		return total_watchers;
	}

	public String getHtml() {
		return html;
	}

	public Integer getEditions() {
		return editions;
	}

	public Integer getId() {
		return id;
	}

	public Integer getProject() {
		return project;
	}

	public Integer getVersion() {
		return version;
	}

	public String getSlug() {
		return slug;
	}

	public String getContent() {
		return content;
	}

	public Integer getOwner() {
		return owner;
	}

	public Integer getLast_modifier() {
		return last_modifier;
	}

	public String getCreated_date() {
		return created_date;
	}

	public String getModified_date() {
		return modified_date;
	}
}
