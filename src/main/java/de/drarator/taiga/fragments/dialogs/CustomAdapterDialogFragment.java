/*
 * Shows a titled list dialog whose rows come from an adapter supplied by the caller, and reports
 * the tapped row back to the target fragment. The title travels in the arguments bundle and is
 * copied to mTitle in onAttachFragment, while the adapter has to be handed over through setAdapter
 * before the view is built. A tap sends RESULT_OK with the row position under EXTRA_SELECTED and
 * closes the dialog.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import de.drarator.taiga.R;
import de.drarator.taiga.adapters.OptimizedArrayListAdapter;

public class CustomAdapterDialogFragment extends SuperDialogFragment {
    private static final String EXTRA_TITLE = "extra_title";
    /**
     * Key of the int row position in the result Intent; public so the target can read it in its
     * onActivityResult.
     */
    public static final String EXTRA_SELECTED = "extra_selected_item_position";

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.lvItems)
    ListView lvItems;

    /**
     * Starts empty so setText shows a blank title when no arguments were set.
     */
    private String mTitle = "";
    private OptimizedArrayListAdapter mOptimizedArrayListAdapter;

    public static CustomAdapterDialogFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        CustomAdapterDialogFragment fragment = new CustomAdapterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter is held only in this field, not in the arguments bundle; if it is still null
     * when the view is built, the list gets no adapter.
     */
    public void setAdapter(OptimizedArrayListAdapter adapter){
        mOptimizedArrayListAdapter = adapter;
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

        lvItems.setAdapter(mOptimizedArrayListAdapter);
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(EXTRA_SELECTED, position);
                // Needs a target fragment set through setTargetFragment; the request code lets the
                // target tell this dialog's reply apart from others.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
        });

        return v;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null){
            mTitle = getArguments().getString(EXTRA_TITLE);
        }
    }
}
