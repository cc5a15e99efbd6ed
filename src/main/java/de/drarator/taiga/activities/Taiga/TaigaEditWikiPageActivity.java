/*
 * Opens a wiki page editor. newIntent packs the page id, source text, version, slug and project id
 * into extras, and onCreateActivity unpacks them into a TaigaEditWikiPageFragment. Activity
 * results are then forwarded to that fragment.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaEditWikiPageFragment;

public class TaigaEditWikiPageActivity extends SuperToolbarActivity {

    /**
     * The source text is stored under the bare key EXTRA, and each key must match between
     * newIntent and onCreateActivity.
     */
    private static final String EXTRA = "extra_source_text";
    private static final String EXTRA_ID = "extra_id";
    private static final String EXTRA_VERSION = "extra_version";
    private static final String EXTRA_SLUG = "extra_slug";
    private static final String EXTRA_PROJECT_ID = "extra_project_id";
    private TaigaEditWikiPageFragment mFragment;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Missing int extras read as -1 and missing strings as null. The fragment takes its
        // arguments in a different order from newIntent: version first, then id, text, slug and
        // project id. Because version and id are both ints, swapping them here would mix them up
        // without any error.
        mFragment = TaigaEditWikiPageFragment.newInstance(getIntent().getIntExtra(EXTRA_VERSION, -1),getIntent().getIntExtra(EXTRA_ID, -1),
                getIntent().getStringExtra(EXTRA), getIntent().getStringExtra(EXTRA_SLUG), getIntent().getIntExtra(EXTRA_PROJECT_ID, -1));

        setFragment(R.id.container, mFragment);
    }

    public static Intent newIntent(Context context, Integer id, String sourceText, Integer version, String slug, Integer projectId) {
        Intent intent = new Intent(context,TaigaEditWikiPageActivity.class);
        intent.putExtra(EXTRA, sourceText);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra(EXTRA_SLUG, slug);
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mFragment.onActivityResult(requestCode,resultCode, intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }
}
