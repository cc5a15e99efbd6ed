/*
 * Builds a launcher home-screen shortcut and sends it as an install broadcast. Callers first set
 * the target intent, label and images through the setters, then call createShortcut. It checks
 * them, stores the context for resource and display lookups, and turns the images into one icon.
 * The first image becomes the main icon, optionally cut to a circle; a second image, if given, is
 * drawn as a small badge in its bottom-right corner, and any further images are ignored.
 */
package de.drarator.taiga.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;

public class ShortcutCreationUtil {

    /**
     * Both sizes pass through dpToPx before drawing, so on screen they scale with the display's
     * xdpi rather than staying fixed pixel counts.
     */
    public static final int ICON_SIZE_IN_PIXELS = 48;
    public static final int SECOND_ICON_PADDING_IN_PIXELS = 28;

    private Intent mIntent;
    private String mLabel;
    private Bitmap[] mBitmaps;
    private int[] mDrawableRes;
    private Context mContext;
    /**
     * Defaults to true, so the main image is cropped to a circle unless useCircle(false) is
     * called.
     */
    private Boolean mIsCircle = true;

    public void useCircle(Boolean use){
        this.mIsCircle = use;
    }

    public void setShortcutBitmaps(Bitmap... bitmaps){
        mBitmaps = bitmaps;
    }

    public void setIntent(Intent intent){
        mIntent = intent;
    }


    public void setShortcutResources(@DrawableRes int... res){
        mDrawableRes = res;
    }


    public void setShortcutLabel(String label){
        this.mLabel = label;
    }

    public void createShortcut(Context context) throws Throwable{
        if(context == null){
            throw new Throwable("Context can not be null");
        }

        if(mIntent == null){
            throw new Throwable("ShortcutIntent can not be null");
        }

        if(mLabel == null){
            throw new Throwable("Label can not be null");
        }

        // Either image source is enough; if both are set, the bitmaps win and the resource ids are
        // ignored.
        if(mBitmaps == null && mDrawableRes == null){
            throw new Throwable("No images found for shortcut");
        }

        // Must be stored before the icon is built, since resource decoding and dpToPx read it.
        mContext = context;

        mIntent.setAction(Intent.ACTION_MAIN);
        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mLabel);
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        Bitmap bitmap = null;
        if(mBitmaps != null){
            bitmap = createIcon(mBitmaps);
        } else if(mDrawableRes != null){
            bitmap = createIcon(mDrawableRes);
        }

        if(bitmap != null){
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        }

        mContext.sendBroadcast(shortcutIntent);

    }

    private Bitmap createIcon(int[] res){
        Bitmap[] bitmaps = new Bitmap[res.length];
        for(int i=0; i<res.length; i++){
            bitmaps[i] = BitmapFactory.decodeResource(mContext.getResources(), res[i]);
        }

        return createIcon(bitmaps);
    }

    /**
     * Expects at least one bitmap, since index 0 is read unconditionally.
     */
    private Bitmap createIcon(Bitmap... bitmaps){
        Bitmap mainBitmap;
        if(mIsCircle){
            mainBitmap = getCroppedBitmap(bitmaps[0]);
        } else {
            mainBitmap = bitmaps[0];
        }

        if(bitmaps.length > 1){
            return overlay(mainBitmap, bitmaps[1]);
        }

        return mainBitmap;
    }

    private Bitmap getCroppedBitmap(Bitmap original) {

        Bitmap output = Bitmap.createBitmap(original.getWidth(),
                original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, original.getWidth(), original.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The radius comes from the width alone, so the circle fits the image's width.
        canvas.drawCircle(original.getWidth() / 2, original.getHeight() / 2,
                original.getWidth() / 2, paint);
        // SRC_IN keeps the image's pixels only where the circle was painted, so everything outside
        // the circle ends up transparent; the circle's color matters only for its full alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(original, rect, rect, paint);
        return output;
    }

    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(dpToPx(ICON_SIZE_IN_PIXELS), dpToPx(ICON_SIZE_IN_PIXELS), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        // Both images are stretched to their target rects: with xdpi 160 the main icon fills 0..48
        // px and the badge fills 28..48 px, a 20 px square in the bottom-right corner.
        canvas.drawBitmap(bmp1, null, new Rect(0, 0, dpToPx(ICON_SIZE_IN_PIXELS), dpToPx(ICON_SIZE_IN_PIXELS)), null);
        canvas.drawBitmap(bmp2, null, new Rect(dpToPx(SECOND_ICON_PADDING_IN_PIXELS), dpToPx(SECOND_ICON_PADDING_IN_PIXELS), dpToPx(ICON_SIZE_IN_PIXELS), dpToPx(ICON_SIZE_IN_PIXELS)), null);
        return bmOverlay;
    }

    private int dpToPx(int dp) {
        // Scales by xdpi / 160, so at xdpi 320 an input of 48 gives 96.
        float xdpi = mContext.getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (xdpi / 160f));
    }



}
