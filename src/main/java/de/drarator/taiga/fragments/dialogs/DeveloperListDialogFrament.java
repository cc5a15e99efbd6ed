/*
 * Shows a titled list of project members and tells the target fragment which one was tapped, as an
 * index into the list it was given. newInstance stores the member list and title in the arguments
 * bundle, and onAttachFragment reads them back into fields. A row click is matched to a member
 * through the clicked view's tag, then RESULT_OK with that index is sent and the dialog closes;
 * the back button sends RESULT_CANCELED with no data.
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
import de.drarator.taiga.adapters.WatchersAdapter;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;

import java.util.ArrayList;

public class DeveloperListDialogFrament extends SuperDialogFragment {

    private static final String EXTRA_TITLE = "items_extra_title";
    /**
     * Key of the serialized member list in the arguments.
     */
    private static final String EXTRA_2 = "items_extra_2";
    /**
     * Key of the int index in the result Intent; the index points into the list passed to
     * newInstance.
     */
    public static final String EXTRA_SELECTED = "extra_selected_item";
    private static final String EXTRA = "items_extra";

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.lvItems)
    ListView lvItems;

    private String mTitle;
    private ArrayList<ProjectMembers.Member> mWatchers;

    public static DeveloperListDialogFrament newInstance(ArrayList<ProjectMembers.Member> usersList, String title) {

        Bundle args = new Bundle();
        // The list is stored as a Serializable, so its elements must be serializable whenever the
        // bundle is written out.
        args.putSerializable(EXTRA_2, usersList);
        args.putString(EXTRA_TITLE, title);
        DeveloperListDialogFrament fragment = new DeveloperListDialogFrament();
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
        // Without a member list the list view stays empty and no row handler is set; the back
        // button still works.
        if (mWatchers != null) {
            WatchersAdapter adapter = new WatchersAdapter(getActivity(), mWatchers);
            lvItems.setAdapter(adapter);
            adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the clicked view's tag holds the member id
                    int posDev = 0;
                    // Linear scan comparing each member id with the tag parsed as an integer; the
                    // last match wins, and with no match index 0 is sent. Example: tag "42" and
                    // members with ids 7, 42, 9 give posDev 1.
                    for (int i = 0; i < mWatchers.size(); i++)
                        if (mWatchers.get(i).getId().intValue() == Integer.valueOf(v.getTag().toString()).intValue()){
                            posDev = i;
                        }
                    Intent data = new Intent();
                    data.putExtra(EXTRA_SELECTED, posDev);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    dismiss();
                }
            });
        }
        return v;
    }

    @OnClick(R.id.btnBack)
    void onBackClicked() {
        // Cancel path sends no data Intent, so the target must accept null data for
        // RESULT_CANCELED.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            // Unchecked cast of the value stored under EXTRA_2 by newInstance.
            mWatchers = (ArrayList<ProjectMembers.Member>) getArguments().getSerializable(EXTRA_2);
            mTitle = getArguments().getString(EXTRA_TITLE);
        }
    }
}
