package de.drarator.taiga.interfaces;

/**
 * Child row of an expandable list; the adapters pick the row layout by its item type
 * ("UserStory", "Button").
 */
public interface ExpandableListInterface {

    String getItemType();
}
