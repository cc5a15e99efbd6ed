/*
 * Hosts the new-issue form for the project whose id comes in the intent, and relays activity
 * results to that form.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaAddIssueFragment;

public class TaigaAddIssueActivity extends SuperToolbarActivity {

    private static final String EXTRA_PROJECT_ID = "extra_project_id";
    /**
     * Kept so that results delivered to the activity reach the same fragment instance that
     * setFragment added.
     */
    private TaigaAddIssueFragment mFragment;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_new_issue);

        mFragment = TaigaAddIssueFragment.newInstance(getIntent().getStringExtra(EXTRA_PROJECT_ID));
        setFragment(R.id.container, mFragment);
    }

    /**
     * The project id travels as a string extra and is handed to the fragment unchanged; if the
     * extra is missing, the fragment receives null.
     */
    public static Intent newIntent(Context context, String projectId) {
        Intent intent = new Intent(context, TaigaAddIssueActivity.class);
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The file picker is started by the activity (request 1), so its result is passed on to
        // the fragment.
        mFragment.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
