/*
 * Shows either a success or an error panel after a subscription purchase attempt and logs the
 * outcome through GAUtils. newInstance stores the outcome flag and the purchased item id in the
 * arguments; onAttachFragment copies them to fields, and onCreateViewFragment picks the visible
 * panel and the analytics event from them. btnOk only closes the dialog, while btnOk2 also sends
 * RESULT_OK to the target fragment.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.GAUtils;
import de.drarator.taiga.R;

public class ErrorSuccessDialog extends SuperDialogFragment {

    /**
     * Key of the purchased item id, which chooses the analytics label on success.
     */
    private static final String EXTRA_SELECTED_SUB = "extra_selected_sub";
    private static final String EXTRA_TYPE = "extra_type";

    private String selectedSub;
    @BindView(R.id.btnOk)
    Button mBtnOk;
    @BindView(R.id.llSuccess)
    LinearLayout mLlSuccess;
    @BindView(R.id.btnOk2)
    Button mBtnOk2;
    @BindView(R.id.llError)
    LinearLayout mLlError;
    /**
     * True for a successful purchase; decides which of the two panels is visible.
     */
    private boolean mSuccess;

    public static ErrorSuccessDialog newInstance(boolean type, String selectedSub) {

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_TYPE, type);
        args.putString(EXTRA_SELECTED_SUB, selectedSub);
        ErrorSuccessDialog fragment = new ErrorSuccessDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_error_success_sub;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateViewFragment(View v) {
        if (mSuccess) {
            // Example: "subscribe.pro.6months_2" sends "buy success 6 months"; an id not listed
            // here sends no event but still shows the success panel.
            switch (selectedSub) {
                case "subscribe.pro.1month_2":
                    GAUtils.getInstance().send("Subscribe", "buy success 1 month");
                    break;
                case "subscribe.pro.6months_2":
                    GAUtils.getInstance().send("Subscribe", "buy success 6 months");
                    break;
                case "subscribe.pro.1year_2":
                    GAUtils.getInstance().send("Subscribe", "buy success 12 months");
                    break;

            }
            mLlSuccess.setVisibility(View.VISIBLE);
            // Both panels live in the same layout, so the other one has to be hidden explicitly.
            mLlError.setVisibility(View.GONE);
        } else {
            // Failure sends one event whatever subscription was chosen.
            GAUtils.getInstance().send("Subscribe", "buy failed");
            mLlError.setVisibility(View.VISIBLE);
            mLlSuccess.setVisibility(View.GONE);
        }
        return v;
    }

    @OnClick({R.id.btnOk, R.id.btnOk2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                dismiss();
                break;
            case R.id.btnOk2:
                // Passes no data Intent; the target learns only the request code and RESULT_OK.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                dismiss();
                break;
        }
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            // getBoolean yields false when the key is absent, which shows the error panel.
            mSuccess = getArguments().getBoolean(EXTRA_TYPE);
            selectedSub = getArguments().getString(EXTRA_SELECTED_SUB);
        }
    }
}
