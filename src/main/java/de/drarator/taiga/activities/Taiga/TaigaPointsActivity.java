/*
 * Shows the points breakdown of one user story. newIntent stores the story under a single extra,
 * and onCreateActivity reads it back. It then titles the toolbar with the story's subject under a
 * fixed subtitle and places TaigaPointsFragment for it in the container.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaPointsFragment;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

public class TaigaPointsActivity extends SuperToolbarActivity {

    private static final String EXTRA = "extra";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The subtitle is set before the null check, so it appears even when no story was passed.
        getSupportActionBar().setSubtitle(R.string.title_details_points);
        UserStory userStory = (UserStory) getIntent().getSerializableExtra(EXTRA);
        // Without a story the method stops here: the title is left as it was and no fragment is
        // added, so the container stays empty.
        if (userStory == null) return;
        getSupportActionBar().setTitle(userStory.getSubject());
        setFragment(R.id.container, TaigaPointsFragment.newInstance(userStory));
    }

    public static Intent newIntent(Context ctx, UserStory project) {
        Intent intent = new Intent(ctx, TaigaPointsActivity.class);
        intent.putExtra(EXTRA, project);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }

}
