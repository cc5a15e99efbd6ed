/*
 * Opens the tasks screen for one milestone. newIntent packs the milestone's user stories, the
 * milestone id and the project id into the intent. onCreateActivity unpacks the same three extras
 * and passes them to TaigaMilestonesTasksFragment inside the toolbar layout's container. The
 * user-story list travels as a Serializable extra, so its elements are serialized into the intent
 * rather than shared by reference.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaMilestonesTasksFragment;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.io.Serializable;
import java.util.List;

public class TaigaMilestonesTasksActivity extends SuperToolbarActivity {

    private static final String EXTRA_USER_STORIES = "extra_userstories";

    private static final String EXTRA_PROJECT_ID = "extra_project_id";


    private static final String EXTRA_MILESTONE_ID = "extra_milestone_id";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra comes back typed as Serializable and is cast to List<UserStory>. The arguments
        // keep newIntent's order: stories, then milestone id, then project id.
        setFragment(R.id.container,
                TaigaMilestonesTasksFragment.newInstance((List<UserStory>) getIntent().getSerializableExtra(EXTRA_USER_STORIES),
                        getIntent().getStringExtra(EXTRA_MILESTONE_ID),
                        getIntent().getStringExtra(EXTRA_PROJECT_ID)));
    }

    public static Intent newIntent(Context ctx, List<UserStory> userStories, String milestonesId, String projectId) {
        Intent intent = new Intent(ctx, TaigaMilestonesTasksActivity.class);
        // The cast requires the list object passed in to implement Serializable at runtime, as
        // ArrayList does; any other list type throws ClassCastException here.
        intent.putExtra(EXTRA_USER_STORIES, (Serializable) userStories);
        intent.putExtra(EXTRA_MILESTONE_ID, milestonesId);
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }

}
