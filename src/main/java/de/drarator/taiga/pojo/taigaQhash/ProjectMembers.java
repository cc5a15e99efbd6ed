package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.interfaces.TeamMemberInterface;
import de.drarator.taiga.utils.TaigaUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A project with its members and user-story statuses (GET /projects/{id}).
 */
public class ProjectMembers implements Serializable {
    private Integer id;
    private ArrayList<Member> members;
    private List<USStatus> us_statuses;

    public Integer getId() {
        return id;
    }

    public ArrayList<Member> getMembers() {
        return members;
    }

    public List<USStatus> getUs_statuses() {
        return us_statuses;
    }

    /**
     * A member of the project. An inner class: callers build the "not assigned" entry with
     * new ProjectMembers().new Member(), which has no id; its id reads 0, the value that unassigns.
     */
    public class Member implements Serializable, TeamMemberInterface {
        private int id;
        private String username;
        private String full_name_display;
        private String photo;
        private String gravatar_id;
        private Integer role;
        private String role_name;
        private Boolean is_active;

        // class specific fields
        /**
         * Whether the member is picked in a list, false until set.
         */
        private boolean selected;

        public Integer getId() {
            return id;
        }

        public String getFull_name_display() {
            return full_name_display;
        }

        public void setFull_name_display(String full_name_display) {
            this.full_name_display = full_name_display;
        }

        /**
         * The photo URL, or the gravatar one when the member has no photo.
         */
        public String getPhoto() {
            return TaigaUtils.getPhotoUrl(photo, gravatar_id);
        }

        /**
         * Id of the member's role in the project.
         */
        public Integer getRole() {
            return role;
        }

        public String getRoleName() {
            return role_name;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }
}
