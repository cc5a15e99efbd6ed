/*
 * A read-only model of an uploaded file's metadata, filled from JSON keys that match its
 * snake_case field names; it has getters only. Dates stay as raw strings and are not parsed here.
 */
package de.drarator.taiga.pojo.taigaQhash;

public class Attachment {

    /**
     * The int fields read 0, and is_deprecated reads false, when their keys are absent, so a real
     * 0 can't be told apart from a missing value.
     */
    private int id;
    private int project;
    private int owner;
    private String attached_file;
    private String name;
    private int size;
    private String url;
    private String description;
    private boolean is_deprecated;
    private String created_date;
    private String modified_date;
    private int object_id;
    private int order;
    /**
     * Kept as delivered; nothing here checks it against the file.
     */
    private String sha1;
    private String thumbnail_card_url;

    public int getId() {
        return id;
    }

    public int getProject() {
        return project;
    }

    public int getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getAttached_file() {
        return attached_file;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public boolean is_deprecated() {
        return is_deprecated;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getModified_date() {
        return modified_date;
    }

    public int getObject_id() {
        return object_id;
    }

    public int getOrder() {
        return order;
    }

    public String getSha1() {
        return sha1;
    }

    public String getThumbnail_card_url() {
        return thumbnail_card_url;
    }
}
