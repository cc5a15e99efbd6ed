package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.utils.TaigaUtils;

import java.io.Serializable;

/**
 * Short user info the server embeds in items (assignee, owner).
 */
public class ExtraInfoAssignedTo implements Serializable {
    private Integer id;
    private String username;
    private String full_name_display;
    private String photo;
    private String big_photo;
    private String gravatar_id;
    private Boolean is_active;

    public String getFull_name_display() {
        return full_name_display;
    }

    /**
     * The photo URL, or the gravatar one when the user has no photo.
     */
    public String getPhoto() {
        return TaigaUtils.getPhotoUrl(photo, gravatar_id);
    }
}
