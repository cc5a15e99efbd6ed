package de.drarator.taiga;

import android.app.Activity;

import de.drarator.taiga.utils.Log;

/**
 * The app's analytics events and screen hits. The analytics service behind it can't be had here:
 * this stand-in writes each event to the log.
 */
public class GAUtils {

    private static final String TAG = "GA";
    private static GAUtils sInstance;

    public static GAUtils getInstance() {
        if (sInstance == null) {
            sInstance = new GAUtils();
        }
        return sInstance;
    }

    public void send(String category, String action) {
        Log.i(TAG, category + ": " + action);
    }

    public void sendSync(String category, String action, String email, String code) {
        Log.i(TAG, category + ": " + action + " (" + email + ", " + code + ")");
    }

    public void sendScreen(Activity activity, String screen) {
        Log.i(TAG, "screen " + screen);
    }
}
