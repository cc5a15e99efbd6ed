/*
 * Hosts the project members fragment under a toolbar with a back arrow; the fragment itself does
 * the listing and the role and invitation work.
 */
package de.drarator.taiga.activities.Taiga;

import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.admin.AdminMembersFragment;

/**
 * Lists the current project's members and manages their roles and invitations.
 */
public class AdminMembersActivity extends SuperToolbarActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_admin_members);

        // Added with setFragment, so nothing goes on the back stack and back leaves the screen.
        setFragment(R.id.container, new AdminMembersFragment());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
