/*
 * Wraps two Android framework calls whose older forms are deprecated. Each picks a variant by the
 * running SDK level, so callers get the same result on old and new devices without deprecation
 * warnings at each call site.
 */
package de.drarator.taiga.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class DeprecatedUtils {

        /**
         * Parses an HTML string into styled text. From Android N the legacy mode flag is passed,
         * matching the output of the older one-argument call used below that level.
         */
        public static Spanned fromHtml(String test) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return Html.fromHtml(test, Html.FROM_HTML_MODE_LEGACY);
                } else {
                        @SuppressWarnings("deprecation")
                        Spanned temp = Html.fromHtml(test);
                        return temp;
                }
        }

        /**
         * From Lollipop the activity's theme is passed so theme attributes inside the drawable
         * resolve; earlier devices use the one-argument form.
         */
        public static Drawable getDrawable(Activity activity, int id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return activity.getResources().getDrawable(id, activity.getTheme());
                } else {
                        @SuppressWarnings("deprecation")
                        Drawable temp = activity.getResources().getDrawable(id);
                        return temp;
                }
        }

}
