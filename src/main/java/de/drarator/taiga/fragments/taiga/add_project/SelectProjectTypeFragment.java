/*
 * Presents three choices, scrum, kanban and duplicate, and opens TaigaCreateProjectActivity with
 * the matching CreateProjectFragment type constant for each. It keeps no state of its own; the
 * other overrides do nothing beyond enabling the options menu and calling super.
 */
package de.drarator.taiga.fragments.taiga.add_project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaCreateProjectActivity;
import de.drarator.taiga.fragments.SuperFragment;

public class SelectProjectTypeFragment extends SuperFragment {
    @BindView(R.id.llScrum)
    LinearLayout llScrum;
    @BindView(R.id.llKanban)
    LinearLayout llKanban;
    @BindView(R.id.llDuplicate)
    LinearLayout llDuplicate;

    /**
     * No arguments are stored; the empty bundle only makes getArguments non-null.
     */
    public static SelectProjectTypeFragment newInstance() {
        Bundle args = new Bundle();
        SelectProjectTypeFragment fragment = new SelectProjectTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_select_project_type;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateViewFragment(View view) {
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.llScrum)
    void onScrumClick() {
        // Starts a new activity without finishing this one, so back returns here; the type string
        // decides which request CreateProjectFragment later sends.
        startActivity(new Intent(TaigaCreateProjectActivity.newIntent(getActivity(), CreateProjectFragment.TYPE_SCRUM)));
    }

    @OnClick(R.id.llKanban)
    void onKanbanClick() {
        startActivity(new Intent(TaigaCreateProjectActivity.newIntent(getActivity(), CreateProjectFragment.TYPE_KANBAN)));
    }

    @OnClick(R.id.llDuplicate)
    void onDuplicateClick() {
        startActivity(new Intent(TaigaCreateProjectActivity.newIntent(getActivity(), CreateProjectFragment.TYPE_DUPLICATE)));
    }
}
