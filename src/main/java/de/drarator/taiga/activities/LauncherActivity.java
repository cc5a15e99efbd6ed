package de.drarator.taiga.activities;

import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.activities.Taiga.TaigaLoginActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;

/**
 * The app's start: opens the main screen for a signed-in user, else the sign-in screen.
 */
public class LauncherActivity extends ActivityEx {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openNextScreen();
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
