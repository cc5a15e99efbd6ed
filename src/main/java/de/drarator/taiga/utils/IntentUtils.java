package de.drarator.taiga.utils;

import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /**
     * An intent that opens url in a browser (or whatever app handles it).
     */
    public static Intent getBrowserIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
