/*
 * Hosts the sprint form in one of two modes chosen from the intent. Whether a milestone extra is
 * present, not its value, selects editing over creating. Both modes need the project id, which is
 * read as an int extra.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaAddSprintFragment;

/**
 * Creates a sprint, or edits one when a milestone id is passed.
 */
public class TaigaAddSprintActivity extends SuperToolbarActivity {

    private static final String EXTRA_PROJECT_ID = "extra_project_id";
    private static final String EXTRA_MILESTONE_ID = "extra_milestone_id";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // In edit mode the fragment replaces this title with title_edit_sprint.
        getSupportActionBar().setTitle(R.string.title_new_sprint);

        // A missing project id reads as 0.
        int projectId = getIntent().getIntExtra(EXTRA_PROJECT_ID, 0);
        TaigaAddSprintFragment fragment;
        // hasExtra picks the mode, so the -1 default only comes into play when the extra is
        // present but holds no int value.
        if (getIntent().hasExtra(EXTRA_MILESTONE_ID)) {
            fragment = TaigaAddSprintFragment.newInstance(projectId,
                    getIntent().getIntExtra(EXTRA_MILESTONE_ID, -1));
        } else {
            fragment = TaigaAddSprintFragment.newInstance(projectId);
        }
        setFragment(R.id.container, fragment);
    }

    public static Intent newIntent(Context context, int projectId) {
        Intent intent = new Intent(context, TaigaAddSprintActivity.class);
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        return intent;
    }

    /**
     * Builds on the one-id form so both extras share the same keys; the milestone extra is stored
     * only here, and that is what switches the fragment to edit mode.
     */
    public static Intent newIntent(Context context, Integer projectId, Integer milestoneId) {
        Intent intent = newIntent(context, projectId);
        intent.putExtra(EXTRA_MILESTONE_ID, milestoneId);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
