package de.drarator.taiga.pojo.taigaQhash;

/**
 * Reply of the version check server (/licensechecker). Nothing of it is read yet.
 */
public class VersionCheck {
}
