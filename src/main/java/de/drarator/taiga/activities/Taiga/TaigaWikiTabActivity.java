/*
 * Shows one wiki page. newIntent packs a project id, the page reference and a display title.
 * onCreateActivity builds TaigaWikiTabFragment from the first two, shows the third as the toolbar
 * subtitle and keeps the fragment in mFragment. Activity results are forwarded to that stored
 * fragment.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaWikiTabFragment;

public class TaigaWikiTabActivity extends SuperToolbarActivity {

    private static final String EXTRA_TITLE = "displayTitle";
    private static final String EXTRA_PROJECT = "project_id";
    private static final String EXTRA_HREF = "wiki_page_title";
    /**
     * Keeps the fragment built in onCreateActivity so onActivityResult can reach it directly
     * instead of looking it up by tag.
     */
    private Fragment mFragment;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The project id is read as an int; -1 is the value used when the extra is missing.
        mFragment = TaigaWikiTabFragment.newInstance(getIntent().getIntExtra(EXTRA_PROJECT, -1), getIntent().getStringExtra(EXTRA_HREF));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra(EXTRA_TITLE));
        setFragment(R.id.container, mFragment);
    }

    public static Intent newIntent(Context ctx, Integer id, String href, String displayTitle) {
        Intent intent = new Intent(ctx, TaigaWikiTabActivity.class);
        intent.putExtra(EXTRA_PROJECT, id);
        intent.putExtra(EXTRA_HREF, href);
        intent.putExtra(EXTRA_TITLE, displayTitle);
        return intent;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the stored fragment, whatever its request code.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }

}
