/*
 * Hosts the Taiga login fragment with the action bar hidden.
 */
package de.drarator.taiga.activities.Taiga;

import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaAuthFragment;

public class TaigaLoginActivity extends SuperToolbarActivity {

    private TaigaAuthFragment mFragment;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().hide();

        mFragment = new TaigaAuthFragment();
        setFragment(R.id.container, mFragment);
    }

    @Override
    public void onBackPressed() {
        // A back press while custom views are off turns them on and keeps the screen open. Only
        // when they are already enabled does back leave the activity.
        if (!mFragment.isCustomViewEnabled()) {
            mFragment.enableCustomViews();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_fragment;
    }
}
