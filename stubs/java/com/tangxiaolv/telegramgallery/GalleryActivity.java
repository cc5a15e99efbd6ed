/*
 * Stand-in for com.tangxiaolv.telegramgallery.GalleryActivity, the photo gallery library that is
 * not served on Maven Central. Written from the app's callers: they call
 * GalleryActivity.openActivity(activity, false, 1, requestCode) and read the picked paths as a
 * List<String> from the Serializable extra "PHOTOS" whenever the result carries data.
 *
 * It shows no screen. The photos it "picks" are the paths in sPickedPhotoPaths, which a test or the
 * start example fills with files it made. Existing files are returned, at most `limit` of them (one
 * when singlePhoto is true), with RESULT_OK; when none is left the result is RESULT_CANCELED with
 * no data.
 */
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {
    private static final String EXTRA_SINGLE_PHOTO = "SINGLE_PHOTO";
    private static final String EXTRA_LIMIT = "LIMIT";
    private static final String RESULT_PHOTOS = "PHOTOS";

    /**
     * Absolute paths of the photos the next pick returns; empty means the user picks nothing.
     */
    public static final List<String> sPickedPhotoPaths = new ArrayList<>();

    public static void openActivity(Activity activity, boolean singlePhoto, int limit, int requestCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(EXTRA_SINGLE_PHOTO, singlePhoto);
        intent.putExtra(EXTRA_LIMIT, limit);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int limit = getIntent().getBooleanExtra(EXTRA_SINGLE_PHOTO, false)
                ? 1 : getIntent().getIntExtra(EXTRA_LIMIT, 1);
        ArrayList<String> photos = new ArrayList<>();
        for (String path : sPickedPhotoPaths) {
            if (photos.size() < limit && new File(path).isFile()) {
                photos.add(path);
            }
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(RESULT_PHOTOS, photos);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
