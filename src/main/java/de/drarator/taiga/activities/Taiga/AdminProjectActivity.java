/*
 * Hosts the project info fragment under a toolbar with a back arrow; editing and deleting happen
 * in that fragment.
 */
package de.drarator.taiga.activities.Taiga;

import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.admin.AdminProjectInfoFragment;

/**
 * Edits the current project's info, logo and owner, or deletes it.
 */
public class AdminProjectActivity extends SuperToolbarActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_admin_project_info);

        // Added with setFragment, so back leaves the screen rather than popping the fragment.
        setFragment(R.id.container, new AdminProjectInfoFragment());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
