/*
 * Models a user account as received in JSON, with field names matching the snake_case keys,
 * including an auth token. Most fields are read-only; only photo, full name and gravatar id have
 * setters.
 */
package de.drarator.taiga.pojo.RetrofitDataClasses;

import de.drarator.taiga.utils.TaigaUtils;

public class TaigaUserModel {


    private String full_name;
    private String full_name_display;
    private String bio;
    private String username;
    /**
     * A primitive, so a missing key leaves it false; id likewise reads 0 when absent.
     */
    private boolean is_active;
    private String lang;
    private String timezone;
    private String big_photo;
    private String color;
    private String theme;
    private String photo;

    private String gravatar_id;


    private String auth_token;
    private int id;
    private String email;


    public String getTimezone() {
        return timezone;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getFull_name_display() {
        return full_name_display;
    }

    public String getBio() {
        return bio;
    }

    public String getUsername() {
        return username;
    }

    public boolean is_active() {
        return is_active;
    }

    public String getLang() {
        return lang;
    }

    public String getBig_photo() {
        return big_photo;
    }

    public String getColor() {
        return color;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Returns TaigaUtils.getPhotoUrl(photo, gravatar_id), not the raw field, so a value stored
     * through setPhoto comes back transformed; getBig_photo, by contrast, returns its field
     * unchanged.
     */
    public String getPhoto() {

        return TaigaUtils.getPhotoUrl(photo, gravatar_id);

    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setFullName(String full_name) {
        this.full_name = full_name;
    }

    public String getGravatar_id() {
        return gravatar_id;
    }

    public void setGravatar_id(String gravatar_id) {
        this.gravatar_id = gravatar_id;
    }
}
