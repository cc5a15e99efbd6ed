/*
 * Stand-in for com.crashlytics.android.Crashlytics, the crash reporting library that is not served
 * on Maven Central. Written from the app's callers (Crashlytics.logException). Nothing is sent
 * anywhere and nothing needs to be set up first: the report goes to the device log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
