package de.drarator.taiga.interfaces;

/**
 * A task or user story shown in a milestone list; getType is "Task" or "UserStory".
 */
public interface MilestoneTaskDisplayInterface {

    String getDisplayText();

    int getItemId();

    String getType();
}
