/*
 * Shows the team of one project. newIntent stores the project id under EXTRA, and onCreateActivity
 * passes it to a TaigaProjectTeamFragment in the toolbar layout's container; the id is null if the
 * extra is missing.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaProjectTeamFragment;

public class TiagaProjectTeamActivity extends SuperToolbarActivity {

    /**
     * newIntent and onCreateActivity must use this same key; the value it carries is the project
     * id as a string.
     */
    private static final String EXTRA = "extra_project_id";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setFragment(R.id.container, TaigaProjectTeamFragment.
                newInstance(getIntent().getStringExtra(EXTRA)));
    }

    public static Intent newIntent(Context ctx, String projectId) {
        Intent intent = new Intent(ctx, TiagaProjectTeamActivity.class);
        intent.putExtra(EXTRA, projectId);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }

}
