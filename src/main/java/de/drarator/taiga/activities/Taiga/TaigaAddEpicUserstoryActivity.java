package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.epic_details.TaigaEpicAddUserstoryTabFragment;

/**
 * Adds a new or an existing user story to one epic. The tabs finish this activity on success.
 */
public class TaigaAddEpicUserstoryActivity extends SuperToolbarActivity {

    private static final String EXTRA_EPIC_STRING = "extra_epic_string";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment shows the epic's subject as the subtitle.
        getSupportActionBar().setTitle(R.string.title_add_epic_userstory);

        setFragment(R.id.container,
                TaigaEpicAddUserstoryTabFragment.newInstance(getIntent().getStringExtra(EXTRA_EPIC_STRING)));
    }

    /**
     * epic is "<epicId>;<subject>".
     */
    public static Intent newIntent(Context context, String epic) {
        Intent intent = new Intent(context, TaigaAddEpicUserstoryActivity.class);
        intent.putExtra(EXTRA_EPIC_STRING, epic);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
