/*
 * Shows the watchers of the issue held by the parent TaigaIssuesTabFragment and lets the user add
 * or remove them. updateWatcherData fetches the issue's project members and keeps those whose ids
 * are in the issue's watcher list. The floating button opens a member picker whose result adds a
 * watcher, and a click passed up from the list adapter removes one. Each change is written into
 * the parent's Issue and sent with updateIssue. On success the returned Issue replaces the
 * parent's copy, the list is reloaded and the details tab at pager index 0 is refreshed.
 */
package de.drarator.taiga.fragments.taiga.issues.issues_details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.adapters.FragmentViewPagerAdapter;
import de.drarator.taiga.adapters.WatcherListAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Issue;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.Watcher;

import java.util.ArrayList;

import retrofit.client.Response;

public class TabIssuesWatcherFragment extends SuperFragment {
    private static final String EXTRA = "extra";

    public static TabIssuesWatcherFragment newInstance() {
        Bundle args = new Bundle();
        TabIssuesWatcherFragment fragment = new TabIssuesWatcherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.lvList)
    ListView lvList;
    /**
     * Rows shown by the list, rebuilt by updateWatcherData and edited in place on removal. The
     * adapter is built with this same list object, so the list is cleared and refilled rather than
     * replaced.
     */
    private ArrayList<Watcher> mWatcherList;
    private WatcherListAdapter mAdapter;
    /**
     * Members of the issue's project from the last successful load. It is null until then, and
     * while it is null the floating button does nothing.
     */
    private ProjectMembers mProject;
    @BindView(R.id.btnFab)
    FloatingActionButton btnFab;

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mWatcherList = new ArrayList<>();
        mAdapter = new WatcherListAdapter(getContext(), mWatcherList);
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_watchers_list;
    }

    @Override
    public View onCreateViewFragment(View view) {
        lvList.setAdapter(mAdapter);
        lvList.setEmptyView(view.findViewById(android.R.id.empty));
        // Loads the watchers after the list and its empty view are attached, so an empty result
        // shows the empty view.
        updateWatcherData();

        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked row's tag holds the watcher id as text. Every entry with that id is
                // removed, and stepping i back after a removal keeps the element that slid into
                // slot i from being skipped.
                for (int i = 0; i < mWatcherList.size(); i++) {
                    if (mWatcherList.get(i).getId().equals(Integer.valueOf(view.getTag().toString()))) {
                        mWatcherList.remove(i--);
                    }
                }
                // The issue's watcher ids are replaced by the ids left in the list, in list order,
                // so the request carries exactly what the screen shows.
                ArrayList<Integer> temp = new ArrayList<>();
                for (int i = 0; i < mWatcherList.size(); i++) {
                    temp.add(mWatcherList.get(i).getId());
                }
                getCurrentObject().getWatchers().clear();
                getCurrentObject().getWatchers().addAll(temp);
                sendWatchers();
            }
        });

        return view;
    }

    @OnClick(R.id.btnFab)
    public void callWatchersDialog() {
        if (mProject == null) return;
        DeveloperListDialogFrament dialog = DeveloperListDialogFrament.newInstance(mProject.getMembers(), getString(R.string.title_watchers));
        // Request code 110 is the one onActivityResult checks for.
        dialog.setTargetFragment(this, 110);
        dialog.show(getFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 110) {
            // The extra is used as a position in mProject's member list, not as a member id. With
            // no extra it falls back to 0, the first member.
            int id = data.getIntExtra("extra_selected_item", 0);
            ProjectMembers.Member member = mProject.getMembers().get(id);
            addWatcher(member.getId());

        }
    }

    private void addWatcher(int id) {
        // The id is added to the parent's Issue before the request, so the whole issue, new
        // watcher included, is what updateIssue sends.
        getCurrentObject().getWatchers().add(id);

        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().updateIssue(getCurrentObject().getId(), getCurrentObject(), new TaigaCallback<Issue>(getActivity()) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                // The server's Issue replaces the parent's copy before the list is rebuilt from
                // it.
                setCurrentObject(issue);
                closeProgressDialog();
                updateWatcherData();
                // Relies on the parent's pager holding the details tab at index 0, which
                // TaigaIssuesTabFragment adds first.
                TabIssuesDetailsFragment details = (TabIssuesDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaIssuesTabFragment) getParentFragment()).mViewPager.getAdapter()).getItem(0);
                details.update();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });


    }

    public void updateWatcherData() {
        // There is nothing to load until the parent has fetched its issue.
        if (getCurrentObject() == null) return;

        showProgressDialog(R.string.please_wait);

        AppMain.getTaigaClient().getProject(getCurrentObject().getProject(), new TaigaCallback<ProjectMembers>(getActivity()) {
            @Override
            public void onSuccess(ProjectMembers projectMembers, Response response) {
                closeProgressDialog();
                mProject = projectMembers;
                mWatcherList.clear();
                // For each watcher id, in watcher order, adds one row per project member with that
                // id. Watcher ids with no matching member get no row. Example: watchers [7, 3] and
                // members with ids [3, 5, 7] give rows for 7 and then 3.
                for (int k = 0; k < getCurrentObject().getWatchers().size(); k++) {
                    for (int i = 0; i < projectMembers.getMembers().size(); i++) {
                        if (Integer.valueOf(getCurrentObject().getWatchers().get(k)).intValue() == projectMembers.getMembers().get(i).getId().intValue()) {

                            Watcher item = new Watcher();
                            item.setId(projectMembers.getMembers().get(i).getId());
                            item.setName(projectMembers.getMembers().get(i).getFull_name_display());
                            item.setPhoto_url(projectMembers.getMembers().get(i).getPhoto());
                            mWatcherList.add(item);
                        }
                    }

                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void sendWatchers() {
        // Sends the issue whose watcher list the click handler has already replaced. Unlike
        // addWatcher, it shows no progress dialog.
        AppMain.getTaigaClient().updateIssue(getCurrentObject().getId(), getCurrentObject(), new TaigaCallback<Issue>(getActivity()) {
            @Override
            public void onSuccess(Issue issue, Response response) {
                setCurrentObject(issue);
                updateWatcherData();
                TabIssuesDetailsFragment details = (TabIssuesDetailsFragment) ((FragmentViewPagerAdapter) ((TaigaIssuesTabFragment) getParentFragment()).mViewPager.getAdapter()).getItem(0);
                details.update();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * The issue is owned by the parent fragment, so all tabs share one copy. This cast requires
     * the parent to be a TaigaIssuesTabFragment.
     */
    public Issue getCurrentObject() {
        return ((TaigaIssuesTabFragment) getParentFragment()).getIssue();
    }

    public void setCurrentObject(Issue issue) {
        ((TaigaIssuesTabFragment) getParentFragment()).setIssue(issue);
    }

    public void update() {
        ((TaigaIssuesTabFragment) getParentFragment()).updateIssue();
    }
}
