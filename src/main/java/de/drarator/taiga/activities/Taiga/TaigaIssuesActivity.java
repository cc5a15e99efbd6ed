/*
 * Shows the issue list of one project, whose id travels as a string extra into
 * TaigaIssuesFragment. The fragment is not kept in a field, and activity results are not forwarded
 * from here.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.issues.TaigaIssuesFragment;

public class TaigaIssuesActivity extends SuperToolbarActivity {

    private static final String EXTRA = "extra_project_id";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing project id reaches the fragment as null.
        setFragment(R.id.container, TaigaIssuesFragment.newInstance(getIntent().getStringExtra(EXTRA)));
    }

    public static Intent newIntent(Context context, String currentProjectId) {
        Intent intent = new Intent(context,TaigaIssuesActivity.class);
        intent.putExtra(EXTRA, currentProjectId);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
