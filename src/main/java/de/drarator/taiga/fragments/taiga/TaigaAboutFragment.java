/*
 * Shows the fragment_about layout unchanged: it does nothing on attach or create and returns the
 * inflated view as it is.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import de.drarator.taiga.R;
import de.drarator.taiga.fragments.SuperFragment;

/**
 * About the app: its name, version and what it is for.
 */
public class TaigaAboutFragment extends SuperFragment {

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_about;
    }

    @Override
    public View onCreateViewFragment(View view) {
        // Nothing is bound or filled in here, so the layout's own content is shown.
        return view;
    }
}
