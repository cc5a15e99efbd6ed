package de.drarator.taiga.interfaces;

/**
 * A row of the team lists: 0 is a member (ProjectMembers.Member), 1 a role header (Role).
 */
public interface TeamMemberInterface {

    int getItemType();
}
