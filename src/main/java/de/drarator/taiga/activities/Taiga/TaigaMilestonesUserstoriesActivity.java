/*
 * Shows the detail tabs for one user story, opened either with the full UserStory object or with
 * only a string identifier. Each newIntent overload writes exactly one of the two extras, and
 * onCreateActivity builds TaigaUserstoryTabFragment from the object when present, otherwise from
 * the string. Activity results delivered to this screen are passed on to that fragment, found by
 * its class-name tag.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.milestone_userstory_details.TaigaUserstoryTabFragment;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

public class TaigaMilestonesUserstoriesActivity extends SuperToolbarActivity {

    private static final String EXTRA_USER_STORY = "extra_user_story";
    /**
     * This key is public, unlike the object key, so code outside this class can put the string
     * form into an intent itself.
     */
    public static final String EXTRA_USER_STORY_STRING_ID = "extra_user_story_string_id";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_us_details);
        UserStory story = (UserStory) getIntent().getSerializableExtra(EXTRA_USER_STORY);
        String stringStory = getIntent().getStringExtra(EXTRA_USER_STORY_STRING_ID);

        // When the screen is launched through newIntent(Context, String), the object extra is
        // missing and story is null, so the string branch runs. If neither extra is set,
        // stringStory is null too and still reaches the fragment.
        if (story != null) {
            setFragment(R.id.container, TaigaUserstoryTabFragment.newInstance(story));
        } else {
            setFragment(R.id.container, TaigaUserstoryTabFragment.newInstance(stringStory));
        }

    }

    public static Intent newIntent(Context ctx, UserStory userStory) {
        Intent intent = new Intent(ctx, TaigaMilestonesUserstoriesActivity.class);
        intent.putExtra(EXTRA_USER_STORY, userStory);
        return intent;
    }

    public static Intent newIntent(Context ctx, String userStory) {
        Intent intent = new Intent(ctx, TaigaMilestonesUserstoriesActivity.class);
        intent.putExtra(EXTRA_USER_STORY_STRING_ID, userStory);
        return intent;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires a fragment registered under the tag TaigaUserstoryTabFragment.class.getName();
        // findFragmentByTag returns null when no fragment carries that tag.
        getSupportFragmentManager().findFragmentByTag(TaigaUserstoryTabFragment.class.getName()).
                onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }

}
