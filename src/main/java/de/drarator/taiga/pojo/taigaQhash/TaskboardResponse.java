/*
 * Holds one taskboard's milestone data: name, order, owner, project, id, slug, closed flag and
 * user stories, which the getter returns sorted by sprint order.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskboardResponse {
    private List<UserStory> user_stories;
    private String name;
    private int order;
    private int owner;
    private int project;
    private int id;
    private String slug;
    private boolean closed;

    public List<UserStory> getUser_stories() {
        // Sorts the stored list in place on every call, so the list callers already hold is
        // reordered too; returns null when no stories were set.
        if(user_stories!=null){
            Collections.sort(user_stories, new Comparator<UserStory>() {
                @Override
                public int compare(UserStory one, UserStory other) {
                    // Explicit three-way comparison: orders 2 and 5 give -1, so 2 comes first;
                    // equal orders give 0 and keep their relative order, because Collections.sort
                    // is stable.
                    return one.getSprint_order() < other.getSprint_order() ? -1 : (one.getSprint_order() > other.getSprint_order() ? 1 : 0);
                }
            });
        }
        return user_stories;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getOwner() {
        return owner;
    }

    public int getProject() {
        return project;
    }

    public int getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public boolean isClosed() {
        return closed;
    }
}
