/*
 * Shows details of one item, passing a string id and a string type from the intent to
 * TaigaItemDetailsFragment.
 */
package de.drarator.taiga.activities.Taiga;

import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaItemDetailsFragment;

public class TaigaItemDetailsActivity extends SuperToolbarActivity {

    /**
     * There is no newIntent here, so callers build the intent themselves with these public keys. A
     * missing extra reaches the fragment as null.
     */
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_TYPE = "extra_type";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setFragment(R.id.container, TaigaItemDetailsFragment.newInstance(
                getIntent().getStringExtra(TaigaItemDetailsActivity.EXTRA_ID),
                getIntent().getStringExtra(EXTRA_TYPE)));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
