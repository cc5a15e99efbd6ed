/*
 * Gives subclasses a fixed start-up order and two ways to swap fragments. setFragment replaces the
 * container's content with no way back. setFragmentAnimated animates the change and pushes it on
 * the back stack, so back restores the previous fragment. The toolbar's home arrow is routed to
 * the same back handling.
 */
package de.drarator.taiga.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;

import de.drarator.taiga.R;

/**
 * Base of the app's screens: sets the layout, finds the toolbar, binds the views and then lets
 * the subclass build the screen. Fragments go into a container tagged with their class name.
 */
public abstract class SuperToolbarActivity extends ActivityEx {

    protected Toolbar mToolbar;

    protected abstract int getContentViewId();

    protected abstract void onCreateActivity(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the toolbar is looked up and views are bound, and
        // onCreateActivity runs last so subclasses find mToolbar and the bound views ready.
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ButterKnife.bind(this);
        onCreateActivity(savedInstanceState);
    }

    protected void setFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss lets this run after the state was saved without throwing, at the
        // cost that the change may be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    protected void setFragmentAnimated(int containerId, Fragment fragment, int enter, int exit) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit)
                .replace(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
