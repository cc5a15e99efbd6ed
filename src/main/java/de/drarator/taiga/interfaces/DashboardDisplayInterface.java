package de.drarator.taiga.interfaces;

/**
 * What a dashboard row shows of an issue, task or user story.
 */
public interface DashboardDisplayInterface {

    String getDisplayProjectName();

    String getDisplayType();

    String getDisplayStatus();

    String getDisplayStatusColor();

    Integer getDisplayRef();

    String getDisplayName();

    String getDisplayAvatar();

    /**
     * Id of the assigned user, 0 or -1 when nobody is assigned.
     */
    int getAssignedTo();
}
