/*
 * Shows a drag-and-drop taskboard for one milestone of a project. The intent carries milestone and
 * project ids and names; the names set the toolbar title and subtitle, and all four values go to
 * TaigaDnDTaskboardFragment. If UserStore reports no Taiga user, the activity starts
 * LauncherActivity and finishes. Back presses first close whatever the fragment is showing.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.LauncherActivity;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.taiga.TaigaDnDTaskboardFragment;

public class TaigaDnDTaskboardActivity extends SuperToolbarActivity {

    /**
     * These keys are public, so these extras can also be built outside newIntent.
     */
    public static final String MILESTONE_NAME = "extra_milestone_name";
    public static final String MILESTONE_ID = "extra_milestone_id";
    public static final String PROJECT_NAME = "extra_project_name";
    public static final String PROJECT_ID = "extra_project_id";
    private Fragment mFragment;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String milestoneName = getIntent().getStringExtra(MILESTONE_NAME);
        String projectName = getIntent().getStringExtra(PROJECT_NAME);
        // Missing ids read as -1 and missing names stay null. A null milestone name becomes an
        // empty subtitle, while the title is set to whatever project name was given.
        Integer milestoneId = getIntent().getIntExtra(MILESTONE_ID,-1);
        Integer projectId = getIntent().getIntExtra(PROJECT_ID,-1);
        getSupportActionBar().setSubtitle(milestoneName != null ? milestoneName : "");
        getSupportActionBar().setTitle(projectName);

        mFragment = TaigaDnDTaskboardFragment.newInstance(milestoneId,milestoneName,projectId,projectName);


        // The fragment is attached before the user check, so it is still created when the activity
        // then finishes.
        setFragment(R.id.container,mFragment);
        if(!UserStore.getInstance().isTaigaUserSetted()) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }

    public static Intent newIntent(Context context, int milestoneId, String milestoneName, Integer projectId, String projectName) {
        Intent intent = new Intent(context,TaigaDnDTaskboardActivity.class);
        intent.putExtra(MILESTONE_ID,milestoneId);
        intent.putExtra(MILESTONE_NAME,milestoneName);
        intent.putExtra(PROJECT_ID,projectId);
        intent.putExtra(PROJECT_NAME,projectName);

        return intent;
    }

    /**
     * This overload takes the project id and name from UserStore's current project, so a current
     * project must be set before it is called.
     */
    public static Intent newIntent(Context context, int milestoneId, String milestoneName) {
        Intent intent = new Intent(context,TaigaDnDTaskboardActivity.class);
        intent.putExtra(MILESTONE_ID,milestoneId);
        intent.putExtra(MILESTONE_NAME,milestoneName);
        intent.putExtra(PROJECT_ID, UserStore.getInstance().getCurrentProject().getId());
        intent.putExtra(PROJECT_NAME, UserStore.getInstance().getCurrentProject().getName());

        return intent;
    }


    @Override
    public void onBackPressed() {
        // The instanceof check guards the casts, because the field is declared as a plain
        // Fragment. If the fragment reports that it is showing something, hideAll closes it and
        // the activity stays open, so only a later press leaves the screen.
        if (mFragment instanceof TaigaDnDTaskboardFragment &&
                ((TaigaDnDTaskboardFragment) mFragment).isShowing()) {
            ((TaigaDnDTaskboardFragment) mFragment).hideAll();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
