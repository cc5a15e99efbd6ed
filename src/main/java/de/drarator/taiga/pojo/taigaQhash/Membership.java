/*
 * Describes one project member: identity, contact data, photo, role, and admin, owner and active
 * flags, plus a local expanded flag for lists. getEmail and getPhoto derive their results instead
 * of returning one field unchanged.
 */
package de.drarator.taiga.pojo.taigaQhash;

import android.text.TextUtils;

import de.drarator.taiga.utils.TaigaUtils;

public class Membership {

    private long id;
    private String email;
    private String full_name;
    private String gravatar_id;
    private String photo;
    private String role_name;
    private int role;
    private boolean is_admin;
    private boolean is_owner;
    private boolean is_user_active;
    private String user_email;
    private long user;

    // class specific fields
    private transient boolean expanded;

    /**
     * Role name, role id and admin flag are the only server fields with setters, so only they can
     * be changed in place.
     */
    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    /**
     * Prefers user_email; TextUtils.isEmpty treats null and "" alike, so a user_email of "" with
     * email set returns email.
     */
    public String getEmail() {
        if (!TextUtils.isEmpty(user_email)) {
            return user_email;
        }
        return email;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getGravatar_id() {
        return gravatar_id;
    }

    /**
     * Builds the URL from photo and gravatar_id through TaigaUtils.getPhotoUrl rather than
     * returning photo directly.
     */
    public String getPhoto() {
        return TaigaUtils.getPhotoUrl(photo, gravatar_id);
    }

    public String getRole_name() {
        return role_name;
    }

    public int getRole() {
        return role;
    }

    public boolean is_admin() {
        return is_admin;
    }

    public boolean is_owner() {
        return is_owner;
    }

    public boolean is_user_active() {
        return is_user_active;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Flips expanded; calling it twice restores the previous state.
     */
    public void toggle() {this.expanded = !this.expanded;}

    public long getId() {
        return id;
    }

    public long getUser() {
        return user;
    }
}
