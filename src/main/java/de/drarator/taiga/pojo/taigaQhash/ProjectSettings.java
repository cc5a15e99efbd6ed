/*
 * Editable project settings: name, description, logos, slug, visibility and recruiting flags,
 * tags, roles, owner and members. Every field except owner and tags has a setter, so the object
 * can be changed in place. The getters return the stored lists themselves.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.util.ArrayList;
import java.util.List;

public class ProjectSettings {
    private String name;
    private String description;
    private Integer id;
    private String logo_small_url;
    private String logo_big_url;
    /**
     * The primitive flags i_am_admin, is_private, is_looking_for_people and is_contact_activated
     * read false when never set, while the boxed id stays null.
     */
    private boolean i_am_admin;
    private String slug;
    private boolean is_private;
    private boolean is_looking_for_people;
    private boolean is_contact_activated;
    /**
     * This note and the is_looking_for_people flag are set independently; nothing here keeps the
     * two consistent.
     */
    private String looking_for_people_note;
    /**
     * The owner reuses the ExtraInfoAssignedTo type and has no setter.
     */
    private ExtraInfoAssignedTo owner;
    private List<String> tags;
    private List<Role> roles;
    /**
     * Declared as ArrayList rather than List, so setMembers accepts only an ArrayList of
     * ProjectMembers.Member.
     */
    private ArrayList<ProjectMembers.Member> members;

    /**
     * Returns the stored list itself, so a caller's changes alter this object's members.
     */
    public ArrayList<ProjectMembers.Member> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<ProjectMembers.Member> members) {
        this.members = members;
    }

    public ExtraInfoAssignedTo getOwner() {
        return owner;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogo_small_url() {
        return logo_small_url;
    }

    public void setLogo_small_url(String logo_small_url) {
        this.logo_small_url = logo_small_url;
    }

    public String getLogo_big_url() {
        return logo_big_url;
    }

    public void setLogo_big_url(String logo_big_url) {
        this.logo_big_url = logo_big_url;
    }

    public boolean isI_am_admin() {
        return i_am_admin;
    }

    public void setI_am_admin(boolean i_am_admin) {
        this.i_am_admin = i_am_admin;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public boolean is_private() {
        return is_private;
    }

    public void setIs_private(boolean is_private) {
        this.is_private = is_private;
    }

    public boolean is_looking_for_people() {
        return is_looking_for_people;
    }

    public void setIs_looking_for_people(boolean is_looking_for_people) {
        this.is_looking_for_people = is_looking_for_people;
    }

    public boolean is_contact_activated() {
        return is_contact_activated;
    }

    public void setIs_contact_activated(boolean is_contact_activated) {
        this.is_contact_activated = is_contact_activated;
    }

    public String getLooking_for_people_note() {
        return looking_for_people_note;
    }

    public void setLooking_for_people_note(String looking_for_people_note) {
        this.looking_for_people_note = looking_for_people_note;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }


}
