package de.drarator.taiga.utils;

import android.app.Activity;

/**
 * A hook for developer tools at the main screen's start; this build has none.
 */
public class DevUtils {

    public static void run(Activity activity) {
    }
}
