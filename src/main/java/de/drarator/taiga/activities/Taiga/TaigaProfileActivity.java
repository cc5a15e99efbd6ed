/*
 * Hosts a user profile whose pages replace one another in a single container. onCreateActivity
 * shows the main page for the string passed in the intent. That page calls back through
 * ProfileInterface to swap in the timeline, projects, likes, votes, watched or contacts page for a
 * user id. Every swap goes through setFragment, which records the page in mFragment so that
 * activity results reach it. Back presses pop the fragment back stack while it holds more than one
 * entry and finish the activity otherwise.
 */
package de.drarator.taiga.activities.Taiga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.fragments.taiga.profile.ProfileContactsPageFragment;
import de.drarator.taiga.fragments.taiga.profile.ProfileLikesPageFragment;
import de.drarator.taiga.fragments.taiga.profile.ProfileMainPageFragment;
import de.drarator.taiga.fragments.taiga.profile.ProfileProjectsPageFragment;
import de.drarator.taiga.fragments.taiga.profile.ProfileTimelinePageFragment;
import de.drarator.taiga.fragments.taiga.profile.ProfileVotesPageFragment;
import de.drarator.taiga.fragments.taiga.profile.ProfileWatchingPageFragment;

public class TaigaProfileActivity extends SuperToolbarActivity implements ProfileMainPageFragment.ProfileInterface {

    private static final String EXTRA = "extra";
    /**
     * Holds the page most recently passed to setFragment(Fragment) and is read by
     * onActivityResult. It stays null until onCreateActivity has shown the first page.
     */
    private Fragment mFragment;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_user_profile);
        setFragment(ProfileMainPageFragment.newInstance(getIntent().getStringExtra(EXTRA)
        ));
    }

    /**
     * Overloads the inherited setFragment with a fixed container and fade-in/fade-out animations.
     * Routing every page change through it keeps mFragment pointing at the page last set.
     */
    public void setFragment(final Fragment fragment) {
        mFragment = fragment;
        setFragmentAnimated(R.id.container, mFragment,
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The string stored here is handed unchanged to ProfileMainPageFragment.newInstance in
     * onCreateActivity.
     */
    public static Intent newIntent(Context ctx, String userEmail) {
        Intent intent = new Intent(ctx, TaigaProfileActivity.class);
        intent.putExtra(EXTRA, userEmail);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_taiga_fragment;
    }

    /**
     * Each callback below builds the matching page for userId and shows it through setFragment, so
     * mFragment is updated to that page too.
     */
    @Override
    public void onTimeline(final String userId) {
        setFragment(ProfileTimelinePageFragment.newInstance(userId));
    }

    @Override
    public void onProjects(final String userId) {
        setFragment(ProfileProjectsPageFragment.newInstance(userId));
    }

    @Override
    public void onLikes(final String userId) {
        setFragment(ProfileLikesPageFragment.newInstance(userId));
    }

    @Override
    public void onVotes(final String userId) {
        setFragment(ProfileVotesPageFragment.newInstance(userId));
    }

    @Override
    public void onWatched(final String userId) {
        setFragment(ProfileWatchingPageFragment.newInstance(userId));
    }

    @Override
    public void onContacts(final String userId) {
        setFragment(ProfileContactsPageFragment.newInstance(userId));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the page last passed to setFragment, whatever the request code.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // To manage backstack on profile activity

        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
        // With more than one back-stack entry, back pops only the top one. For example, with
        // entries for the main page and the timeline, it returns to the main page. With one entry
        // or none, the activity finishes instead of popping.
        getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
