/*
 * Serializable pair of a status name and colour, read only through getters; the protected fields
 * are assigned by subclasses, same-package code or reflection.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.io.Serializable;

public class ExtraInfoStatusInfo implements Serializable {
    protected String color;
    protected String name;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

}
