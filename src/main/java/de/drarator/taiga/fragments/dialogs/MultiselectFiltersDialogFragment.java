/*
 * Shows a list of filter options passed in through the fragment arguments and sends the one the
 * user taps back to the target fragment. newInstance stores the serialized list, the filter key
 * and the display title in the arguments. onAttachFragment reads the list and title back before
 * the view is built, and onCreateViewFragment hands them to the list adapter and the title view. A
 * tap matches the clicked view's tag against the item ids, passes an Intent with the filter key
 * and the chosen id to the target's onActivityResult with RESULT_OK, and then dismisses the
 * dialog. A target fragment must be set before the dialog is shown, because the click handler
 * calls getTargetFragment directly.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.R;
import de.drarator.taiga.adapters.MultiselectFiltersAdapter;
import de.drarator.taiga.pojo.taigaQhash.FilterData;

import java.util.ArrayList;

public class MultiselectFiltersDialogFragment extends SuperDialogFragment {

    /**
     * Private argument key for the item list. EXTRA_FILTER_NAME and EXTRA_SELECTED are also
     * written into the result Intent that the target reads.
     */
    private static final String EXTRA = "items_extra";

    public static final String EXTRA_FILTER_NAME = "items_extra_filter_name";
    public static final String EXTRA_FILTER_DISPLAY_NAME = "extra_filter_display_name";
    public static final String EXTRA_SELECTED = "extra_selected";

    @BindView(R.id.lvItems) ListView lvItems;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvNoData) TextView tvNoData;

    private ArrayList<FilterData.BasicFilterData> mItems;

    private String mTitle;

    /**
     * The list travels as a serialized ArrayList. aFilterName is not shown; it is only echoed back
     * in the result so the receiver can tell which filter changed.
     */
    public static MultiselectFiltersDialogFragment newInstance(ArrayList<FilterData.BasicFilterData> aFilterData, String aFilterName, String aFilterDisplayName) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA, aFilterData);
        args.putString(EXTRA_FILTER_DISPLAY_NAME, aFilterDisplayName);
        args.putString(EXTRA_FILTER_NAME, aFilterName);

        MultiselectFiltersDialogFragment fragment = new MultiselectFiltersDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_filters;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            // Unchecked cast of the serialized list. If no arguments were set, mItems stays null
            // and the view shows the no-data message instead of a list.
            mItems = (ArrayList<FilterData.BasicFilterData>) getArguments().getSerializable(EXTRA);
            mTitle = getArguments().getString(EXTRA_FILTER_DISPLAY_NAME);
        }
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateViewFragment(View view) {
        tvTitle.setText(mTitle);
        if (mItems != null) {
            MultiselectFiltersAdapter adapter = new MultiselectFiltersAdapter(getActivity(), mItems);
            lvItems.setAdapter(adapter);
            adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Linear scan over all items, so if several items share an id the last match
                    // wins. A null tag selects an item whose id is null; otherwise the tag's
                    // toString is compared with the non-null ids.
                    int selectedPosition = -1;
                    for (int i = 0; i < mItems.size(); i++) {
                            if (view.getTag() == null) {
                                if (mItems.get(i).getId() == null) {
                                    selectedPosition = i;
                                }
                            }
                            else {
                                if (mItems.get(i).getId() != null && mItems.get(i).getId().equals(view.getTag().toString())) {
                                    selectedPosition = i;
                                }

                            }
                    }

                    Intent intent = new Intent();

                    // If nothing matched, the Intent carries no extras but is still sent with
                    // RESULT_OK, so the receiver must cope with a missing EXTRA_SELECTED.
                    if (selectedPosition != -1) {
                        FilterData.BasicFilterData selectedFilterData = mItems.get(selectedPosition);
                        // A null id is sent as the literal string "null", so the extra is always a
                        // non-null string. For example, a null tag that matches an item with a
                        // null id yields "null".
                        String selectedId="null";
                        if (selectedFilterData.getId() != null) {
                            selectedId = selectedFilterData.getId();
                        }

                        intent.putExtra(EXTRA_FILTER_NAME, getArguments().getString(EXTRA_FILTER_NAME));
                        intent.putExtra(EXTRA_SELECTED, selectedId);
                    }

                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    MultiselectFiltersDialogFragment.this.dismiss();
                }
            });
        }

        // The no-data message appears for a null list and for an empty one. When the list is null,
        // no adapter is set at all.
        if (mItems == null || mItems.size() <= 0) {
            tvNoData.setVisibility(View.VISIBLE);
        }
        else {
            tvNoData.setVisibility(View.GONE);
        }
        return view;
    }

    @OnClick(R.id.btnBack)
    void onBackClicked() {
        dismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
