/*
 * Picks the first screen at start-up. A version check goes to the server through its own adapter,
 * and its answer chooses between the update notice and the normal route. A newer version code
 * opens the update screen. Any other answer, an empty body or a failed call falls through to
 * openNextScreen, which opens the main screen or the sign-in screen depending on whether a user is
 * stored. Each route finishes this activity, so back does not return to it.
 */
package de.drarator.taiga.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import de.drarator.taiga.activities.Taiga.TaigaLoginActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.activities.Taiga.TaigaNewVersionActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.network.version.check.ApiCheckVersion;
import de.drarator.taiga.network.version.check.RetrofitVersionUtils;
import de.drarator.taiga.pojo.taigaQhash.VersionCheck;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The app's start: asks whether a newer version exists, then opens the main screen for a
 * signed-in user, else the sign-in screen.
 */
public class LauncherActivity extends ActivityEx {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RetrofitVersionUtils.getDefaultRestAdapter().create(ApiCheckVersion.class)
                .getVersion(getPackageName(), "android", new Callback<VersionCheck>() {
                    @Override
                    public void success(VersionCheck versionCheck, Response response) {
                        // The server's code is compared with the installed one: 42 against 40
                        // opens the update screen, while 40 against 40 does not.
                        if (versionCheck != null && versionCheck.getVersion_code() > getVersionCode()) {
                            startActivity(TaigaNewVersionActivity.newIntent(LauncherActivity.this));
                            finish();
                        } else {
                            openNextScreen();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        openNextScreen();
                    }
                });
    }

    /**
     * Reads the installed version code; if the package can't be found it gives 0, so any positive
     * server code then counts as newer.
     */
    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void openNextScreen() {
        if (UserStore.getInstance().isTaigaUserSetted()) {
            startActivity(new Intent(this, TaigaMainActivity.class));
        } else {
            startActivity(new Intent(this, TaigaLoginActivity.class));
        }
        finish();
    }
}
