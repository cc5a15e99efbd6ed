/*
 * Lists the projects of the Taiga user stored in UserStore and opens either the milestones screen
 * or the issues screen for a tapped project. The flag given to newInstance travels in the
 * arguments bundle and is read into mIssues on attach, where it picks the target screen on click.
 * loadProjects empties the shared mList, requests the projects sorted by
 * "memberships__user_order", refills that same list, and tells the adapter built over it to
 * redraw. Loading runs when the view is created and again on each swipe refresh.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaIssuesActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesActivity;
import de.drarator.taiga.adapters.TaigaProjectsAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Project;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class TaigaProjectsFragment extends SuperFragment {

    @BindView(R.id.lvTaiga)
    ListView mListView;
    @BindView(R.id.srLayout)
    SwipeRefreshLayout mRefreshLayout;

    private TaigaProjectsAdapter mAdapter;
    /**
     * Handed to the adapter in onCreateFragment and then changed only in place, never replaced, so
     * notifyDataSetChanged shows what loadProjects puts in it.
     */
    private List<Project> mList;
    private static final String EXTRA = "extra_flag";
    private boolean mIssues = false;

    public static TaigaProjectsFragment newInstance(boolean isIssues) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA, isIssues);
        TaigaProjectsFragment fragment = new TaigaProjectsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mList = new ArrayList<>();
        mAdapter = new TaigaProjectsAdapter(getContext(), mList);
    }

    @Override
    public View onCreateViewFragment(View root) {
        setSubtitle(getString(R.string.subtitle_taiga_projects));
        mListView.setAdapter(mAdapter);
        initUI();
        return root;
    }

    /**
     * Sets the refresh listener, and each refresh sets it again. The swipe spinner is stopped at
     * once while the progress dialog from loadProjects covers the real request.
     */
    private void initUI() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initUI();
                loadProjects();
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // With no arguments mIssues stays false, so taps open the milestones screen.
        if (getArguments() != null)
            mIssues = getArguments().getBoolean(EXTRA);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadProjects();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped row's tag, as text, is passed to the chosen activity as the project
                // key; a true flag picks the issues screen.
                if (!mIssues)
                    startActivity(TaigaMilestonesActivity.newIntent(getActivity(), view.getTag().toString()));
                else
                    startActivity(TaigaIssuesActivity.newIntent(getActivity(), view.getTag().toString()));
            }
        });

        mListView.setEmptyView(view.findViewById(android.R.id.empty));
    }

    private void loadProjects() {
        // Without a stored Taiga user nothing happens: no dialog is shown and the list keeps its
        // rows.
        if (!UserStore.getInstance().isTaigaUserSetted())
            return;

        // Cleared before the request, so a successful load replaces the rows instead of adding to
        // them.
        mList.clear();
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getProjects(UserStore.getInstance().getTaigaUser().getId(), "memberships__user_order", new TaigaCallback<List<Project>>(getActivity()) {

            @Override
            public void onSuccess(List<Project> result, Response response) {
                closeProgressDialog();
                // A null result still reaches notifyDataSetChanged, so the cleared list is drawn
                // empty and the empty view appears.
                if (result != null)
                    mList.addAll(result);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_taiga_projects;
    }
}
