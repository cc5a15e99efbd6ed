package de.drarator.taiga.pojo.taigaQhash;

/**
 * An entry of a project's issue catalogue: a severity, a priority or an issue type.
 */
public class CatalogDetails {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
