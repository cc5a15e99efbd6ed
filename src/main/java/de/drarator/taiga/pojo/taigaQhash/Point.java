package de.drarator.taiga.pojo.taigaQhash;

/**
 * A point value of a project's estimation scale. The value is null for the "?" point.
 */
public class Point {
    private Integer id;
    private String name;
    private Float value;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Float getValue() {
        return value;
    }
}
