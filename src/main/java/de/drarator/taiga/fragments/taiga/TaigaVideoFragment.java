/*
 * Shows the empty layout: every lifecycle hook does nothing and view creation returns the inflated
 * view unchanged.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import de.drarator.taiga.R;
import de.drarator.taiga.fragments.SuperFragment;

public class TaigaVideoFragment extends SuperFragment {

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_empty;
    }

    @Override
    public View onCreateViewFragment(View view) {

        return view;
    }

}
