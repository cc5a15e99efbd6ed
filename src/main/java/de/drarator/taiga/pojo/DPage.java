/*
 * Holds an ordered list of user stories under one status name, with index-based add, swap and
 * remove operations on that list. setItems keeps the given list itself, so later edits made
 * through this object change the caller's list too.
 */
package de.drarator.taiga.pojo;

import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DPage {

    private List<UserStory> items = new ArrayList<>();
    private String statusName;

    public List<UserStory> getItems() {
        return items;
    }

    public void setItems(List<UserStory> items) {
        this.items = items;
    }

    public void addItem(UserStory story) {
        items.add(story);
    }

    public void swapItems(int position, int position2) {
        // Positions outside the list throw IndexOutOfBoundsException, as do those given to
        // removeItem and deleteItem.
        Collections.swap(items, position, position2);
    }

    public UserStory removeItem(int position) {
        return items.remove(position);
    }

    public void deleteItem(int position) {
        items.remove(position);
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
