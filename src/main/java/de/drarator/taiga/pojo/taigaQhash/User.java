/*
 * Holds one user's account data, with getters for every field except gravatar_id and setters only
 * for the five project count and limit fields. The two photo getters do not return the stored path
 * as is. Each passes it, together with the shared gravatar_id, to TaigaUtils.getPhotoUrl, so
 * callers receive whatever URL that helper builds from the pair.
 */
package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.utils.TaigaUtils;

public class User {
    /**
     * The five project count and limit fields are boxed Integers, so an absent value stays null
     * and their getters return null. Unboxing such a result into an int throws
     * NullPointerException.
     */
    private Integer max_memberships_private_projects;
    private Integer total_public_projects;
    private Integer max_memberships_public_projects;
    private Integer total_private_projects;
    private Integer max_private_projects;
    /**
     * id and is_active are primitives, so an absent value reads as 0 or false rather than null.
     */
    private int id;
    private String username;
    private String full_name;
    private String full_name_display;
    private String email;
    private String color;
    private String bio;
    private String lang;
    private String theme;
    private String timezone;
    private boolean is_active;
    private String photo;
    private String big_photo;
    /**
     * Read only as the second argument when the photo URLs are built.
     */
    private String gravatar_id;


    public Integer getMax_memberships_private_projects() {
        return max_memberships_private_projects;
    }

    public void setMax_memberships_private_projects(Integer max_memberships_private_projects) {
        this.max_memberships_private_projects = max_memberships_private_projects;
    }

    public Integer getTotal_public_projects() {
        return total_public_projects;
    }

    public void setTotal_public_projects(Integer total_public_projects) {
        this.total_public_projects = total_public_projects;
    }

    public Integer getMax_memberships_public_projects() {
        return max_memberships_public_projects;
    }

    public void setMax_memberships_public_projects(Integer max_memberships_public_projects) {
        this.max_memberships_public_projects = max_memberships_public_projects;
    }

    public Integer getTotal_private_projects() {
        return total_private_projects;
    }

    public void setTotal_private_projects(Integer total_private_projects) {
        this.total_private_projects = total_private_projects;
    }

    public Integer getMax_private_projects() {
        return max_private_projects;
    }

    public void setMax_private_projects(Integer max_private_projects) {
        this.max_private_projects = max_private_projects;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getFull_name_display() {
        return full_name_display;
    }

    public String getEmail() {
        return email;
    }

    public String getColor() {
        return color;
    }

    public String getBio() {
        return bio;
    }

    public String getLang() {
        return lang;
    }

    public String getTheme() {
        return theme;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean is_active() {
        return is_active;
    }

    /**
     * Returns the derived URL rather than the raw field; getBig_photo does the same with big_photo
     * and the same gravatar_id.
     */
    public String getPhoto() {
        return TaigaUtils.getPhotoUrl(photo, gravatar_id);
    }

    public String getBig_photo() {
        return TaigaUtils.getPhotoUrl(big_photo, gravatar_id);
    }
}
