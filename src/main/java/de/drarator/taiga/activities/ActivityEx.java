package de.drarator.taiga.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * An activity that tells whether it was destroyed, so that late server answers are dropped.
 */
public class ActivityEx extends AppCompatActivity {

    private boolean mDestroyed = false;

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }
}
