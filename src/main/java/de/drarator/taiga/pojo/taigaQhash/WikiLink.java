package de.drarator.taiga.pojo.taigaQhash;

/**
 * A link in a project's wiki menu; href is the slug of the page it opens.
 */
public class WikiLink {
    private Integer id;
    private Integer project;
    private String title;
    private String href;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setProject(Integer project) {
        this.project = project;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
