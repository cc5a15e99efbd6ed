package de.drarator.taiga.network;

/**
 * Told how a code-host sign-in (GithubApp) ended: onSuccess once the authorisation page has
 * returned (the code is then read from the app), onFail with a message when it was left.
 */
public interface OAuthAuthenticationListener {

    void onSuccess();

    void onFail(String error);
}
