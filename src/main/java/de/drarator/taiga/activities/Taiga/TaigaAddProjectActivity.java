/*
 * Shows the project-type picker under a toolbar with a back arrow. Nothing is passed in, so
 * newIntent only names the class.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.add_project.SelectProjectTypeFragment;

/**
 * First step of creating a project: the type is picked here, and the form itself opens in
 * TaigaCreateProjectActivity.
 */
public class TaigaAddProjectActivity extends SuperToolbarActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_new_project);

        // The picker is added without a back stack entry, so back from it leaves this activity.
        setFragment(R.id.container, SelectProjectTypeFragment.newInstance());
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, TaigaAddProjectActivity.class);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
