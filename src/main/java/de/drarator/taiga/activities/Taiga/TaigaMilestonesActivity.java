/*
 * Hosts the milestones list for one project. A caller builds the launch intent with newIntent, and
 * onCreateActivity reads the project id back out of it and hands it to a TaigaMilestonesFragment
 * placed in the toolbar layout's container.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaMilestonesFragment;

public class TaigaMilestonesActivity extends SuperToolbarActivity {

    /**
     * newIntent and onCreateActivity must both use this key so the id round-trips through the
     * intent.
     */
    private static final String EXTRA_TAIGA_PROJECT = "extra_taiga_project_id";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // If the activity was started without newIntent, the extra is absent and getStringExtra
        // yields null, which is passed to the fragment unchanged.
        setFragment(R.id.container,
                TaigaMilestonesFragment.newInstance(getIntent().getStringExtra(EXTRA_TAIGA_PROJECT)));
    }

    public static Intent newIntent(Context ctx, String id) {
        Intent intent = new Intent(ctx, TaigaMilestonesActivity.class);
        intent.putExtra(EXTRA_TAIGA_PROJECT, id);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
