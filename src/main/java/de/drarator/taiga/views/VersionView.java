/*
 * Text view that shows the app's version name and version code, built when the view is
 * constructed. An optional format attribute is read first. In the layout editor the raw format, or
 * the word "version", is shown instead of querying the package manager.
 */
package de.drarator.taiga.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import de.drarator.taiga.R;

/**
 * VersionView show the actual Version of package
 */
public class VersionView extends TextView {


    //Constructor
    public VersionView(final Context context) {
        super(context);
        init(context, null);
    }

    public VersionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VersionView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VersionView(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Index 0 of the VersionView styleable is the format string; it stays null when there are no
     * attributes or the attribute is unset.
     */
    private void init(final Context context, final AttributeSet attrs) {
        String format = null;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VersionView);
            format = typedArray.getString(0);
            typedArray.recycle();
        }

        // isInEditMode is true in the layout preview, where the package info is not looked up.
        if (isInEditMode()) {
            if (format == null) {
                format = "version";
            }
            setText(format);
        } else {
            setVersion(format);
        }
    }

    /**
     * Builds "name.code" from the package info, e.g. versionName "1.4" and versionCode 12 give
     * "1.4.12". A custom format receives that string as its single argument, so "Version %s" shows
     * "Version 1.4.12"; with no format the text is "v1.4.12".
     */
    private void setVersion(final String format) {
        try {
            final String version = String.format("%s.%d",
                    getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName,
                    getContext()
                            .getPackageManager()
                            .getPackageInfo(getContext().getPackageName(), 0).versionCode);
            if (format != null) {
                setText(String.format(format, version));
            } else {
                setText(String.format("v%s", version));
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
