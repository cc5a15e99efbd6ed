/*
 * Takes the app's dialogs through their lifecycle and calls the subclass at each step: attaching
 * passes the activity on, creating drops the title bar before the subclass's setup, creating the
 * view inflates the subclass's layout and binds its fields, and destroying the view releases those
 * bindings.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's dialogs, as SuperFragment is of its screens: the subclass gives its layout,
 * reads its arguments when attached and sets up its bound views.
 */
public abstract class SuperDialogFragment extends DialogFragment {

    /**
     * Set in onCreateView and released in onDestroyView; it is still null if no view was made,
     * hence the check there.
     */
    private Unbinder mUnbinder;

    public abstract int onInflateViewFragment();

    public abstract void onCreateFragment(Bundle savedInstanceState);

    public abstract View onCreateViewFragment(View view);

    public abstract void onAttachFragment(Activity activity);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachFragment(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the dialog is built, which happens after onCreate; set later, the title
        // bar would stay.
        setStyle(STYLE_NO_TITLE, 0);
        onCreateFragment(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container: the fragment places the view itself, the container only
        // supplies layout parameters.
        View view = inflater.inflate(onInflateViewFragment(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Binding comes first, so the subclass finds its fields set; the view it returns is the
        // one shown.
        return onCreateViewFragment(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void hideSoftKeyboard() {
        // With no activity or no focused view there is no window token to pass, so nothing is
        // hidden.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
}
