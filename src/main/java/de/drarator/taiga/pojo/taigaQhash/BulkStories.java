/*
 * Pairs a user story id with an order value; the setters let callers build these pairs, and any
 * int left unset stays 0.
 */
package de.drarator.taiga.pojo.taigaQhash;

public class BulkStories {

    private int us_id;
    private int order;

    public int getOrder() {
        return order;
    }

    public int getUs_id() {
        return us_id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUs_id(int us_id) {
        this.us_id = us_id;
    }
}
