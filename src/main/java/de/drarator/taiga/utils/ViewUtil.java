/*
 * Wraps common View visibility and over-scroll changes, and converts between dp and px using the
 * display density.
 */
package de.drarator.taiga.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;

public class ViewUtil {

    public static void disableOverScroll(View v) {
        // Over-scroll mode exists only from API level 9, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= 9)
            v.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    public static void setInvisible(View v){
        v.setVisibility(View.INVISIBLE);
    }

    public static void setGone(View v){
        v.setVisibility(View.GONE);
    }

    public static void setVisible(View v){
        v.setVisibility(View.VISIBLE);
    }


    /**
     * Hiding here uses INVISIBLE rather than GONE, so the view keeps its layout space.
     */
    public static void setVisibille(View v, boolean visible){
        if(visible){
            setVisible(v);
        } else {
            setInvisible(v);
        }
    }

    /**
     * Scales by the display density. At density 2.0, 10 dp becomes 20 px.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Inverse of dpToPx, rounded. At density 2.0, 20 px becomes 10 dp.
     */
    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) px / density);
    }
}
