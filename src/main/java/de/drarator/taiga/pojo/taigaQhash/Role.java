package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.interfaces.TeamMemberInterface;

/**
 * A role of a project. Also a header row in the team list.
 */
public class Role implements TeamMemberInterface {
    private Integer id;
    private String name;
    private boolean computable;

    // class specific fields
    /**
     * The point chosen for this role, shown on the points screen.
     */
    private transient String value;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Whether the role takes part in estimating user stories.
     */
    public boolean isComputable() {
        return computable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
