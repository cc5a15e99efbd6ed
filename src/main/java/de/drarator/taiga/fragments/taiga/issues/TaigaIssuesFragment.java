/*
 * Shows the current project's issues in a list and lets the user filter, refresh, open or add
 * issues. Saved filters are read from shared preferences in onCreateFragment under a key built
 * from the current project. The same key is rewritten when the filter screen returns a result in
 * onActivityResult. Each onResume rebuilds the menu, whose filter icon shows whether filtersMap
 * has entries, and reloads issues with those filters through getIssues, which refills the one list
 * object the adapter was built on. Tapping a row opens that issue's tab screen, and the floating
 * button opens the add-issue screen for the project id taken from the fragment's arguments.
 */
package de.drarator.taiga.fragments.taiga.issues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaAddIssueActivity;
import de.drarator.taiga.activities.Taiga.TaigaFiltersActivity;
import de.drarator.taiga.activities.Taiga.TaigaIssuesTabActivity;
import de.drarator.taiga.adapters.IssuesAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Issue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class TaigaIssuesFragment extends SuperFragment {

    /**
     * Bundle key under which newInstance stores the project id and onAttachFragment reads it back.
     */
    public static final String EXTRA = "extra_project_id_issues";
    /**
     * Request code for the filter screen; onActivityResult stores filters only for an OK result
     * carrying this code.
     */
    public static int CODE_FILTERS = 111;

    @BindView(R.id.lvList)
    ListView lvList;
    @BindView(R.id.srLayout)
    SwipeRefreshLayout srLayout;

    private IssuesAdapter mAdapter;
    /**
     * Stays empty when the fragment has no arguments; it is sent as the project id to the issue
     * request and to the add-issue screen.
     */
    private String mProjecId = "";
    /**
     * Created once and after that only cleared and refilled, because the adapter holds this same
     * instance; assigning a new list would leave the adapter showing old rows.
     */
    private List<Issue> issueList;
    /**
     * Filters sent with each issue request, where an empty map means no filtering. It becomes null
     * if the filter screen returns no map, and updateFilterIcon treats that the same as empty.
     */
    private HashMap<String, String> filtersMap;
    /**
     * Null until the menu is inflated, so updateFilterIcon does nothing before then.
     */
    private MenuItem filterMenuItem = null;
    /**
     * Prefix of the preferences key and the value handed to the filter screen; the full key
     * appends an underscore and the project id.
     */
    private String filterSuffix = "issues-my-filters";

    public static TaigaIssuesFragment newInstance(String project) {
        Bundle args = new Bundle();
        args.putString(EXTRA, project);
        TaigaIssuesFragment fragment = new TaigaIssuesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // The empty defaults stay in place when no project is selected, because of the early
        // return below. With a current project whose id is 42, the JSON is read from key
        // issues-my-filters_42, and a missing or empty value leaves filtersMap empty.
        filtersMap = new HashMap<>();
        SharedPreferences filterPrefs = getContext().getSharedPreferences("FilterPrefs", Context.MODE_PRIVATE);
        Gson gson = new GsonBuilder().create();
        issueList = new ArrayList<>();
        mAdapter = new IssuesAdapter(getContext(), issueList);

        if (UserStore.getInstance().getCurrentProject() == null) return;

        String filters = filterPrefs.getString(filterSuffix + "_" + UserStore.getInstance().
                getCurrentProject().getId(), null);
        if (!TextUtils.isEmpty(filters)) {
            // Gson rebuilds the map from JSON with HashMap as the target class, replacing the
            // empty default.
            filtersMap = gson.fromJson(filters, filtersMap.getClass());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Makes onPrepareOptionsMenu run again, so the filter icon matches filters changed on the
        // filter screen.
        getActivity().invalidateOptionsMenu();
        getIssues();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_filter, menu);
        // The first item of menu_filter is the one whose icon updateFilterIcon switches.
        filterMenuItem = menu.getItem(0);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateFilterIcon();
    }

    /**
     * Shows the active icon when at least one filter is set, for example a map with one entry, and
     * the plain icon when the map is null or empty.
     */
    public void updateFilterIcon() {
        if (filterMenuItem != null) {
            if (filtersMap == null || filtersMap.size() == 0) {
                filterMenuItem.setIcon(R.drawable.ic_menu_filter);
            } else {
                filterMenuItem.setIcon(R.drawable.ic_menu_filter_active);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the filter screen with the current filters and -1 as its last argument; the edited
        // map comes back in onActivityResult under CODE_FILTERS.
        if (item.getItemId() == R.id.action_filter) {
            startActivityForResult(TaigaFiltersActivity.newIntent(getContext(), filterSuffix,
                    filtersMap, -1), CODE_FILTERS);
        }

        // Every item is reported as handled, including items other than the filter action.
        return true;
    }

    @Override
    public View onCreateViewFragment(View view) {
        // Without this call, onCreateOptionsMenu is never invoked for this fragment and the filter
        // action does not appear.
        setHasOptionsMenu(true);
        setSubtitle(getString(R.string.title_nav_issues));
        TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
        emptyText.setText(R.string.title_no_issues);
        // The empty view takes the list's place whenever the adapter has no rows, for example
        // before the first load or when the filters match nothing.
        lvList.setEmptyView(emptyText);
        lvList.setAdapter(mAdapter);
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with the current filters; the progress dialog shown by getIssues marks
                // the load rather than the swipe spinner.
                getIssues();
                srLayout.setRefreshing(false);
            }
        });

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes issueList directly, since that is the list the adapter
                // was built on.
                getActivity().startActivity(TaigaIssuesTabActivity.newIntent(getContext(),
                        issueList.get(position)));
            }
        });

        return view;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            // Without arguments, mProjecId keeps its empty-string default.
            mProjecId = getArguments().getString(EXTRA);
        }
    }

    private void getIssues() {
        // The dialog is closed in both the success and the failure callback.
        showProgressDialog(R.string.please_wait);
        // Sends 1, the project id, null and the active filters. The callback is bound to the
        // hosting activity.
        AppMain.getTaigaClient().getIssues(1, mProjecId, null, filtersMap, new TaigaCallback<List<Issue>>(getActivity()) {
            @Override
            public void onSuccess(List<Issue> list, Response response) {
                closeProgressDialog();
                // The rows are replaced in place, so notifyDataSetChanged on the adapter holding
                // issueList is enough to redraw.
                issueList.clear();
                issueList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }


    /**
     * The layout must contain lvList, srLayout, btnFab and android.R.id.empty, which the binding
     * and onCreateViewFragment look up.
     */
    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_issues_list;
    }

    /**
     * Opens the add-issue screen for this fragment's project. The new issue appears when onResume
     * reloads on return.
     */
    @OnClick(R.id.btnFab)
    void onFabClicked() {
        getActivity().startActivity(TaigaAddIssueActivity.newIntent(getActivity(), mProjecId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result leaves both the in-memory and the stored filters unchanged.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == CODE_FILTERS) {
                // The returned map replaces the current one outright; onResume, which runs after
                // this callback, then reloads issues with it.
                filtersMap = (HashMap<String, String>) data.getSerializableExtra("extra_active_filters");
                Gson gson = new GsonBuilder().create();
                String filtersJson = gson.toJson(filtersMap);

                SharedPreferences filterPrefs = getContext().
                        getSharedPreferences("FilterPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = filterPrefs.edit();

                // Uses the same key format that onCreateFragment reads, so these filters come back
                // for this project the next time the fragment is created.
                String key = filterSuffix + "_" + UserStore.getInstance().getCurrentProject().getId();
                editor.putString(key, filtersJson);

                // commit writes synchronously, so the JSON is stored before this method returns.
                editor.commit();

            }

        }
    }
}
