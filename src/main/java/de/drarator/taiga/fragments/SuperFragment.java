/*
 * Base class for fragments that nests each subclass layout inside a shared progress-bar layout and
 * passes Android lifecycle callbacks on to abstract hooks. onAttach stores the host as a
 * SuperToolbarActivity and calls onAttachFragment, and onCreate calls onCreateFragment.
 * onCreateView inflates the layout id from onInflateViewFragment, nests it, binds ButterKnife and
 * then calls onCreateViewFragment with the wrapper. Toasts and toolbar titles go through the host
 * activity, while the loading dialog is kept here. onPause hides the keyboard, and onDestroy
 * closes the dialog and releases the view bindings.
 */
package de.drarator.taiga.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.drarator.taiga.GAUtils;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.SuperToolbarActivity;
import de.drarator.taiga.utils.Log;
import de.drarator.taiga.views.LoadingDialog;

public abstract class SuperFragment extends Fragment {

    /**
     * The runtime simple class name, so each subclass logs and reports screens under its own name.
     */
    protected String TAG = this.getClass().getSimpleName();
    private SuperToolbarActivity mActivity;
    /**
     * Set to true in onPause and never cleared in this class, so it records whether the fragment
     * has paused at least once.
     */
    protected Boolean wasPause = false;
    /**
     * Created on the first showProgressDialog call and reused by later calls.
     */
    LoadingDialog loadingDialog;

    //	*
    //	** Methods called by Android on Fragment creation
    //	*

    public abstract void onCreateFragment(Bundle savedInstanceState);

    public abstract int onInflateViewFragment();

    public abstract View onCreateViewFragment(View inflatedView);

    public abstract void onAttachFragment(Activity activity);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"* onCreateFragment");
        onCreateFragment(savedInstanceState);
    }

    private LinearLayout ll;
    private View view;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Log.d(TAG, "* onCreateViewFragment");
        // Inflated with attachToRoot false so that llRoot below becomes its only parent; the
        // match-parent params make it fill that wrapper.
        view = inflater.inflate(onInflateViewFragment(), container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final View v = inflater.inflate(R.layout.layout_progress_bar, null);

        mDilatingDotsProgressBar = (ProgressBar) v.findViewById(R.id.progress);

        ll = (LinearLayout) v.findViewById(R.id.llRoot);
        ll.addView(view);

        // Binding against the wrapper also resolves ids in the subclass layout, because that
        // layout is now a child of llRoot inside v.
        unbinder = ButterKnife.bind(SuperFragment.this, v);
        // The hook receives the wrapper, not the subclass layout, and its return value replaces
        // the view field; Android displays the wrapper returned below.
        view = onCreateViewFragment(v);
        return v;
    }

    private Unbinder unbinder;

    ProgressBar mDilatingDotsProgressBar;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The host must be a SuperToolbarActivity; any other activity makes this cast throw.
        mActivity = (SuperToolbarActivity) activity;
        onAttachFragment(activity);
    }

    //	*
    //	** Other common methods
    //	*
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"* onResumeFragment");
        // For example, a subclass named ProjectFragment reports the screen "Fragment:
        // ProjectFragment".
        if (getActivity() != null)
            GAUtils.getInstance().sendScreen(getActivity(), "Fragment: " + TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
        Log.d(TAG, "* onDestroyFragment");
        // unbinder is still null when onCreateView never ran for this instance.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPause = true;
        Log.d(TAG, "* onPauseFragment");
        hideSoftKeyboard();
    }

    //	*
    //	** Common methods for Fragments.
    //	*

    // Show a message to the user.
    protected void showToast(final String message) {
        mActivity.showToast(message);
    }

    protected void showToast(final int message) {
        mActivity.showToast(message);
    }

    private ProgressDialog mProgressDialog;

    // Show the non-cancelable loading dialog; the message is not displayed.
    protected void showProgressDialog(final String message) {
        // getActivity must be non-null when the dialog is first created; with setCancelable(false)
        // the back key does not dismiss it, so it stays until closeProgressDialog runs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    protected void showProgressDialog() {
        showProgressDialog("");
    }

    // Show the loading dialog, only while the fragment is attached.
    protected void showProgressDialog(final int message) {
        // getString needs the fragment attached, so nothing is shown while it is detached.
        if (!isAdded()) return;
        showProgressDialog(getString(message));
    }

    protected Boolean getProgressDialogState() {
        // Returns false when no dialog has ever been created.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    // Close the loading dialog.
    protected void closeProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public void hideSoftKeyboard() {
        // Does nothing when no view in the activity has focus.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Both title setters need the host to be a SuperToolbarActivity with a support action bar set.
     */
    protected void setSubtitle(String subtitle) {
        ((SuperToolbarActivity) getActivity()).getSupportActionBar().setSubtitle(subtitle);
    }

    protected void setTitle(String title) {
        ((SuperToolbarActivity) getActivity()).getSupportActionBar().setTitle(title);
    }


}
