package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaAddEpicFragment;

public class TaigaAddEpicActivity extends SuperToolbarActivity
        implements ColorPickerDialogListener {

    private static final String EXTRA_PROJECT_ID = "extra_project_id";
    private TaigaAddEpicFragment mFragment;

    @Override
    public void onDialogDismissed(int i) {
    }

    @Override
    public void onColorSelected(int i, int i1) {
        // The color picker dialog reports to the activity, so the choice is relayed to the
        // fragment.
        mFragment.onColorSelected(i, i1);
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_new_epic);

        // No status is given, so the fragment preselects the first one (the one-argument form
        // stores none and then selects nothing).
        mFragment = TaigaAddEpicFragment.newInstance(getIntent().getStringExtra(EXTRA_PROJECT_ID), null);
        setFragment(R.id.container, mFragment);
    }

    public static Intent newIntent(Context context, String projectId) {
        Intent intent = new Intent(context, TaigaAddEpicActivity.class);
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
