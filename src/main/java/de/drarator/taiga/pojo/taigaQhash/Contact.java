/*
 * A read-only model of another user. Both photo getters pass their field, together with the shared
 * gravatar_id, through TaigaUtils.getPhotoUrl, so neither one returns the raw value.
 */
package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.utils.TaigaUtils;

import java.util.List;

public class Contact {
    private String big_photo;
    private String bio;
    private String color;
    private String full_name;
    private String full_name_display;
    /**
     * An int, so a missing id reads 0.
     */
    private int id;
    private String lang;
    /**
     * Role names as strings; this is null, not an empty list, when the key is absent.
     */
    private List<String> roles;
    private String photo;
    private String gravatar_id;
    private String username;

    public String getBig_photo() {
        return TaigaUtils.getPhotoUrl(big_photo, gravatar_id);
    }

    public String getBio() {
        return bio;
    }

    public String getColor() {
        return color;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getFull_name_display() {
        return full_name_display;
    }

    public int getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    public String getPhoto() {
        return TaigaUtils.getPhotoUrl(photo, gravatar_id);
    }

    public String getUsername() {
        return username;
    }

    public List<String> getRoles() {
        return roles;
    }
}
