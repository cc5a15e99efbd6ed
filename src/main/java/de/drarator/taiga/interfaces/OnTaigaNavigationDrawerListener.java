package de.drarator.taiga.interfaces;

/**
 * Callbacks of the navigation drawer to the activity hosting it.
 */
public interface OnTaigaNavigationDrawerListener {

    void onNavSprints();

    void onNavKanban();

    void onNavIssues();

    void onNavWiki();

    void onNavVideo();

    void onNavAdmin();

    void onNavSighOut();

    void onFeedback();

    void onAbout();

    void onTimeline();

    void onDashboard();

    void onEpics();

    void onNavTeam();

    /**
     * The user picked another project in the drawer.
     */
    void onProjectChanged(String projectId);

    /**
     * The drawer has loaded the user's projects; projectId is the selected one.
     */
    void onProjectsLoaded(String projectId);

    void onDrawerOpened();

    void onDrawerClosed();
}
