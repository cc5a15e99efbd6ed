/*
 * Stand-in for com.nbsp.materialfilepicker.ui.FilePickerActivity, the file picker library that is
 * not served on Maven Central. Written from the app's callers: they start it for a result with the
 * extra "arg_file_filter" (a java.util.regex.Pattern) and read the picked path from the extra
 * "result_file_path" when the result is RESULT_OK.
 *
 * It shows no screen. The file it "picks" is the one named by sPickedFilePath, which a test or the
 * start example sets to a file it made. The pick succeeds when that file exists and its name
 * matches the caller's filter; otherwise (or when nothing is set) the result is RESULT_CANCELED.
 */
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.regex.Pattern;

public class FilePickerActivity extends Activity {
    private static final String ARG_FILE_FILTER = "arg_file_filter";
    private static final String RESULT_FILE_PATH = "result_file_path";

    /**
     * Absolute path of the file the next pick returns; null means the user picks nothing.
     */
    public static String sPickedFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = sPickedFilePath;
        Pattern filter = (Pattern) getIntent().getSerializableExtra(ARG_FILE_FILTER);
        if (path != null && new File(path).isFile()
                && (filter == null || filter.matcher(new File(path).getName()).matches())) {
            Intent data = new Intent();
            data.putExtra(RESULT_FILE_PATH, path);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
