/*
 * Holds a stored filter: a key, raw created and modified timestamps, and a value that maps strings
 * to inner string maps. Every field has a getter and a setter.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.util.HashMap;

public class CustomFilter {

    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    String key;
    String created_date;
    String modified_date;
    HashMap<String, HashMap<String, String>> value;

    public HashMap<String, HashMap<String, String>> getValue() {
        return value;
    }

    public void setValue(HashMap<String, HashMap<String, String>> value) {
        this.value = value;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

}
