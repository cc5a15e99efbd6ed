/*
 * Shows the timeline in a TaigaTimelineFragment inside the activity_timeline layout. The toolbar
 * offers up navigation but hides its title, and newIntent adds no extras because the fragment is
 * built without arguments.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.TaigaTimelineFragment;

public class TaigaTimelineActivity extends SuperToolbarActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is hidden rather than set, so no activity title text appears in the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setFragment(R.id.container, new TaigaTimelineFragment());
    }

    public static Intent newIntent(Context ctx) {
        return new Intent(ctx, TaigaTimelineActivity.class);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_timeline;
    }

}
