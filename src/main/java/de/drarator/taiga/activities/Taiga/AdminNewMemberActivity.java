/*
 * Hosts the new-member fragment under a toolbar with a back arrow; the invitation itself is sent
 * from that fragment.
 */
package de.drarator.taiga.activities.Taiga;

import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.admin.AdminNewMemberFragment;

/**
 * Invites a new member to the current project. The fragment sets RESULT_OK and finishes it.
 */
public class AdminNewMemberActivity extends SuperToolbarActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_admin_new_member);

        // Added without a back stack entry, so back or the arrow leaves this screen without a
        // result.
        setFragment(R.id.container, new AdminNewMemberFragment());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
