/*
 * Opens a screen for creating a new task. newIntent stores a project id, a story id and a
 * milestone as extras, and onCreateActivity reads them back and hands them to a
 * TaigaAddTaskFragment in the container. Results from activities started by this screen are
 * forwarded to that fragment.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaAddTaskFragment;

public class TaigaAddTaskActivity extends SuperToolbarActivity {

    /**
     * These keys hold the project id and the story id. The milestone key is a literal repeated in
     * newIntent and onCreateActivity, so all three keys must match between the two methods.
     */
    private static final String EXTRA = "extra_id";
    private static final String EXTRA_2 = "extra_user_story_id";
    private TaigaAddTaskFragment mFragment;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_new_task));

        // A missing int extra reads as 0, so any value the caller never set reaches the fragment
        // as 0.
        mFragment = TaigaAddTaskFragment.newInstance(
                getIntent().getIntExtra(EXTRA,0),
                getIntent().getIntExtra(EXTRA_2,0),
                getIntent().getIntExtra("extra_milestone",0));

        setFragment(R.id.container, mFragment);
    }

    public static Intent newIntent(Context context, Integer currentProjectId,
                                   Integer id, Integer milestone) {
        Intent intent = new Intent(context, TaigaAddTaskActivity.class);
        intent.putExtra(EXTRA, currentProjectId);
        intent.putExtra(EXTRA_2, id);
        intent.putExtra("extra_milestone", milestone);

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The fragment is kept in a field so that results delivered to the activity can reach it
        // here.
        mFragment.onActivityResult(requestCode,resultCode, intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
