/*
 * Holds one configuration value, the login form type, which is read-only once parsed.
 */
package de.drarator.taiga.pojo.taigaQhash;

public class ConfFile {

    private String loginFormType;

    public String getLoginFormType() {
        return loginFormType;
    }
}
