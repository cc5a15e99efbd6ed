/*
 * Holds a watcher's id, name and photo URL with plain getters and setters. The accessors drop the
 * m prefix that the fields use.
 */
package de.drarator.taiga.pojo.taigaQhash;

public class Watcher {
	private Integer mId;
	private String mName;
	private String mPhoto_url;

	public Integer getId() {
		return mId;
	}

	public void setId(Integer id) {
		this.mId = id;
	}

	public String getPhoto_url() {
		return mPhoto_url;
	}

	public void setPhoto_url(String photo_url) {
		this.mPhoto_url = photo_url;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
}
