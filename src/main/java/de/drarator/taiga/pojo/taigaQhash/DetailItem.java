/*
 * A serializable snapshot of a work item: ids, raw date strings, ref, status, subject, and nested
 * status and assignee info, with only the type settable. The boxed Integer fields are null, not 0,
 * when their keys are absent.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.io.Serializable;

/**
 * Java serialization also requires ExtraInfoStatusInfo and ExtraInfoAssignedTo to be Serializable,
 * or writing an instance with either set throws NotSerializableException.
 */
public class DetailItem implements Serializable {

    private Integer id;

    private Integer project;

    private String description;

    private String created_date;

    private String modified_date;

    private String finished_date;

    private Integer ref;

    private Integer status;

    private String subject;

    private String type;

    private ExtraInfoStatusInfo status_extra_info;

    private ExtraInfoAssignedTo assigned_to_extra_info;

    public Integer getId() {
        return id;
    }

    public Integer getProject() {
        return project;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getModified_date() {
        return modified_date;
    }

    public String getFinished_date() {
        return finished_date;
    }

    public Integer getRef() {
        return ref;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * These getter names differ from the status_extra_info and assigned_to_extra_info fields they
     * return.
     */
    public ExtraInfoStatusInfo getExtraInfoStatusInfo() {
        return status_extra_info;
    }

    public ExtraInfoAssignedTo getExtraInfoAssignedTo() {
        return assigned_to_extra_info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
