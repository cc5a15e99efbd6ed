package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.utils.IntentUtils;

/**
 * Tells the user that a newer version of the app exists. btnUpdate (bound in
 * TaigaNewVersionActivity_ViewBinding) opens the app's store page.
 */
public class TaigaNewVersionActivity extends SuperToolbarActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_new_version);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, TaigaNewVersionActivity.class);
    }

    void onUpdateClick() {
        startActivity(IntentUtils.getBrowserIntent("market://details?id=" + getPackageName()));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_new_version;
    }
}
