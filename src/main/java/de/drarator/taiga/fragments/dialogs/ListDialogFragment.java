/*
 * Shows a titled list of plain strings and reports to the target fragment either the tapped
 * position with RESULT_OK or, when the dialog closes any other way, RESULT_CANCELED. getInstance
 * puts the strings and title into the arguments, onAttachFragment reads them back, and
 * onCreateViewFragment fills the list through an ArrayAdapter. The mItemSelected flag, set by a
 * click before dismiss, keeps onDismiss from sending a second, cancelling result.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import de.drarator.taiga.R;

public class ListDialogFragment extends SuperDialogFragment {
    /**
     * Key of the int position in the result Intent; position 0 is the first string given to
     * getInstance.
     */
    public static final String EXTRA_SELECTED_ITEM = "extra_selected_item";
    private static final String EXTRA_TITLE = "items_extra_title";
    private static final String EXTRA = "items_extra";

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.lvItems)
    ListView lvItems;

    private String[] mItems;
    private String mTitle;
    /**
     * Read by onDismiss, so it has to be set before dismiss() in the click handler.
     */
    private boolean mItemSelected;

    public static ListDialogFragment getInstance(String[] items, String title) {
        Bundle args = new Bundle();
        args.putStringArray(EXTRA, items);
        args.putString(EXTRA_TITLE, title);
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_list;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateViewFragment(View v) {
        tvTitle.setText(mTitle);
        if (mItems != null) {
            // Each string is shown in the tvText view of the one-line row layout.
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.list_item_one_line, R.id.tvText, mItems);
            lvItems.setAdapter(adapter);
            lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_SELECTED_ITEM, position);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    // Set after the RESULT_OK call and before dismiss, so onDismiss skips the
                    // cancel result.
                    mItemSelected = true;
                    dismiss();
                }
            });
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal and needs a target fragment. A target that got RESULT_OK from an
        // item click does not receive RESULT_CANCELED afterwards.
        if (!mItemSelected) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            mItems = getArguments().getStringArray(EXTRA);
            mTitle = getArguments().getString(EXTRA_TITLE);
        }
    }
}
