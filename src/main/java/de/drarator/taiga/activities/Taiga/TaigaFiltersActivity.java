/*
 * Shows a filter editor for a list identified by a string id. It starts from the filter map and
 * selected kanban page found in the intent. On back, it returns the fragment's current filter map
 * and page to the caller as an OK result.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaFiltersFragment;

import java.util.HashMap;

public class TaigaFiltersActivity extends SuperToolbarActivity {

    private static final String EXTRA = "extra_id";
    private static final String EXTRA_ACTIVE_FILTERS = "extra_active_filters";
    /**
     * The incoming intent and the result intent share this key, so the caller reads the page back
     * with the same key.
     */
    private static final String EXTRA_KANBAN_SELECTED = "extra_kanban_selected_page";
    private TaigaFiltersFragment mFragment;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_filters);

        // The serializable extra is cast to HashMap<String, String> without a check. A missing map
        // arrives as null and a missing page as -1.
        mFragment = TaigaFiltersFragment.newInstance(getIntent().getStringExtra(EXTRA),
                (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_ACTIVE_FILTERS),
                getIntent().getIntExtra(EXTRA_KANBAN_SELECTED,-1));

        setFragment(R.id.container, mFragment);
    }

    public static Intent newIntent(Context context, String currentId, HashMap<String, String> activeFilters, Integer kanbanSelectedPage) {
        Intent intent = new Intent(context,TaigaFiltersActivity.class);
        intent.putExtra(EXTRA, currentId);
        intent.putExtra(EXTRA_ACTIVE_FILTERS, activeFilters);
        intent.putExtra(EXTRA_KANBAN_SELECTED, kanbanSelectedPage);

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mFragment.onActivityResult(requestCode,resultCode, intent);
    }

    /**
     * Every back press ends the screen with RESULT_OK, carrying the fragment's current filters and
     * page, and super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        HashMap<String, String> activeFiltersMap = mFragment.getFiltersMap();
        // This intent only carries result data back; its target class is not started.
        Intent i = new Intent(this,TaigaFiltersActivity.class);
        i.putExtra(EXTRA_ACTIVE_FILTERS, activeFiltersMap);
        i.putExtra(EXTRA_KANBAN_SELECTED, mFragment.selectedPage);
        setResult(RESULT_OK,i);
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
