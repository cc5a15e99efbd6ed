/*
 * Wraps the project's member list as a timeline row that reports item type 1, so a list of
 * TimelineInterface rows can tell it from StatusRowItem's type 0.
 */
package de.drarator.taiga.pojo.taigaQhash.TimelineTypes;

import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;

import java.util.List;

/**
 * The timeline row listing the project's members.
 */
public class MembersRowItem implements TimelineInterface {
    private List<ProjectMembers.Member> mMembers;

    public MembersRowItem(List<ProjectMembers.Member> members) {
        this.mMembers = members;
    }

    public List<ProjectMembers.Member> getMembers() {
        return mMembers;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
