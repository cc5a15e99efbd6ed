/*
 * Text input dialog that returns the trimmed text to its target fragment. Both newInstance forms
 * store a title, and the two-argument form also stores a source text. onCreateFragment reads both;
 * onCreateViewFragment shows the title and fills the field in advance when the source is
 * non-empty. Confirming sends the text in EXTRA_DATA with RESULT_OK through the target's
 * onActivityResult and dismisses; cancelling dismisses without any result.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.R;

public class TextInputDialogFragment extends SuperDialogFragment {

    public static final String EXTRA_DATA = "data";

    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.etText) EditText mEtText;

    private String mTitle;
    private String mSource;

    /**
     * No "source" key is set, so mSource later reads as null and the field starts empty.
     */
    public static TextInputDialogFragment newInstance(String aTitle) {
        Bundle args = new Bundle();
        args.putString("title", aTitle);

        TextInputDialogFragment fragment = new TextInputDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TextInputDialogFragment newInstance(String aTitle, String aSource) {
        Bundle args = new Bundle();
        args.putString("title", aTitle);
        args.putString("source", aSource);

        TextInputDialogFragment fragment = new TextInputDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_edit_text;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // getArguments is not null-checked here, so the fragment has to be created through one of
        // the newInstance methods.
        mTitle = getArguments().getString("title");
        mSource = getArguments().getString("source");
    }

    @Override
    public View onCreateViewFragment(View view) {
        mTvTitle.setText(mTitle);

        if (!TextUtils.isEmpty(mSource)) {
            mEtText.setText(mSource);
        }

        return view;
    }

    /**
     * The text is trimmed, so an entry made only of spaces comes back as an empty string, and an
     * empty result is still sent with RESULT_OK.
     */
    @OnClick(2131230803)
    void onLoginClicked() {
        String text = mEtText.getText().toString().trim();
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_DATA, text);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
        dismiss();
    }

    @OnClick(R.id.btnCancel)
    void onCancelClicked() {
        dismiss();
    }
}
