/*
 * Shows the detail tabs for one task, launched either with a whole Task object or with a string.
 * Each newIntent overload sets one of the two extras, and onCreateActivity builds
 * TaigaTasksTabFragment from whichever is present, preferring the object. Activity results
 * delivered to this screen are passed on to that fragment, looked up by its class-name tag.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.milestone_task_details.TaigaTasksTabFragment;
import de.drarator.taiga.pojo.taigaQhash.Task;

public class TaigaTasksTabActivity extends SuperToolbarActivity {

    private static final String EXTRA_TASK_ID = "task_id";
    /**
     * This key is public so other code can build intents carrying the string form directly.
     */
    public static final String EXTRA_TASK_STRING = "extra_task_string";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_task_details);
        Task taskId = (Task) getIntent().getSerializableExtra(EXTRA_TASK_ID);
        String stringTask = getIntent().getStringExtra(EXTRA_TASK_STRING);

        // The object wins when both extras are present. When neither is, the string branch runs
        // and the fragment receives null.
        if (taskId != null) {
            setFragment(R.id.container, TaigaTasksTabFragment.newInstance(taskId));
        } else {
            setFragment(R.id.container, TaigaTasksTabFragment.newInstance(stringTask));
        }
    }

    public static Intent newIntent(Context ctx, Task taskId) {
        Intent intent = new Intent(ctx, TaigaTasksTabActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        return intent;
    }

    public static Intent newIntent(Context ctx, String stringTasks) {
        Intent intent = new Intent(ctx, TaigaTasksTabActivity.class);
        intent.putExtra(EXTRA_TASK_STRING, stringTasks);
        return intent;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires a fragment registered under the tag TaigaTasksTabFragment.class.getName();
        // findFragmentByTag returns null when no fragment has that tag.
        getSupportFragmentManager().findFragmentByTag(TaigaTasksTabFragment.class.getName()).
                onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
