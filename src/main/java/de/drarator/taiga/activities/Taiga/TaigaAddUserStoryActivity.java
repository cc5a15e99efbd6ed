/*
 * Opens a screen for creating a user story. A milestone id and an optional status string go from
 * the intent into a TaigaAddUserStoryFragment, and activity results are forwarded to that
 * fragment.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaAddUserStoryFragment;

public class TaigaAddUserStoryActivity extends SuperToolbarActivity {

    private static final String EXTRA = "extra";
    private static final String EXTRA_STATUS = "extra_status";
    private TaigaAddUserStoryFragment mFragment;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_new_us);

        // The one-argument newIntent never sets the status extra, so getStringExtra returns null
        // for it and the fragment receives null as its second argument.
        mFragment = TaigaAddUserStoryFragment.newInstance(getIntent().getStringExtra(EXTRA), getIntent().getStringExtra(EXTRA_STATUS));

        setFragment(R.id.container, mFragment);
    }

    public static Intent newIntent(Context context, String currentMilestoneId) {
        Intent intent = new Intent(context,TaigaAddUserStoryActivity.class);
        intent.putExtra(EXTRA, currentMilestoneId);
        return intent;
    }

    /**
     * The value passed as currentUserId is stored under the status key, and onCreateActivity hands
     * it to the fragment as its second argument.
     */
    public static Intent newIntent(Context context, String currentMilestoneId, String currentUserId) {
        Intent intent = new Intent(context,TaigaAddUserStoryActivity.class);
        intent.putExtra(EXTRA, currentMilestoneId);
        intent.putExtra(EXTRA_STATUS, currentUserId);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards results to the fragment that onCreateActivity created, so the fragment can
        // react to screens it started.
        mFragment.onActivityResult(requestCode,resultCode, intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
