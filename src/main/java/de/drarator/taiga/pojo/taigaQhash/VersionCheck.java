package de.drarator.taiga.pojo.taigaQhash;

/**
 * Reply of the version check server (/licensechecker): the newest version code of the app.
 */
public class VersionCheck {

    private int version_code;

    public int getVersion_code() {
        return version_code;
    }
}
