/*
 * Shows a title and a message taken from the arguments bundle, with one button that closes the
 * dialog. getInstance stores both strings, onAttachFragment copies them to fields and
 * onCreateViewFragment puts them into the text views; nothing is reported to a target fragment.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.R;

public class InfoDialogFragment extends SuperDialogFragment {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_DESCRIPTION = "extra_description";

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMessage)
    TextView tvDescription;

    private String mTitle;
    private String mDescr;

    public static InfoDialogFragment getInstance(String title, String description) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_DESCRIPTION, description);
        InfoDialogFragment fragment = new InfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_info;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateViewFragment(View v) {
        tvTitle.setText(mTitle);
        tvDescription.setText(mDescr);
        return v;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // Without arguments both fields stay null and the text views show empty text.
        if (getArguments() != null){
            mTitle = getArguments().getString(EXTRA_TITLE);
            mDescr = getArguments().getString(EXTRA_DESCRIPTION);
        }
    }

    @OnClick(R.id.btnOk)
    void onOkClicked(){
        // Closes without calling onActivityResult, so this dialog needs no target fragment.
        dismiss();
    }
}
