/*
 * Builds a dashboard of the signed-in user's user stories, tasks and issues in two sections: items
 * assigned to the user, then items the user watches. Loading is a callback chain. loadProjects
 * fills a project-id map, and loadData adds a section divider. Then loadStories, loadTasks and
 * loadIssues each add results to a shared buffer, which loadIssues sorts newest first and appends
 * to the list. After the assigned section the chain runs again with the watcher filter and then
 * closes the progress dialog. UserStore's login state decides whether the list or the auth button
 * shows, and login and logout results come back through onActivityResult.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaIssuesTabActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.activities.Taiga.TaigaTasksTabActivity;
import de.drarator.taiga.adapters.ListItemInterfaceAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.TaigaLoginDialogFragment;
import de.drarator.taiga.interfaces.ListItemInterface;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.DashboardDivider;
import de.drarator.taiga.pojo.taigaQhash.DashboardPresenter;
import de.drarator.taiga.pojo.taigaQhash.Issue;
import de.drarator.taiga.pojo.taigaQhash.Project;
import de.drarator.taiga.pojo.taigaQhash.Task;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class TaigaDashboardFragment extends SuperFragment {

    @BindView(R.id.lvDashBoard)
    ListView mListView;

    @BindView(R.id.btnDashAuth)
    Button mBtnAuth;

    @BindView(R.id.srLayout)
    SwipeRefreshLayout mRefreshLayout;

    ListItemInterfaceAdapter mDashboardAdapter;
    /**
     * Rows shown by the list, with dividers and presenters mixed; the loaders change this list in
     * place and then call notifyDataSetChanged on the adapter built around it.
     */
    List<ListItemInterface> mList;
    /**
     * Per-section buffer: loadStories replaces it, loadTasks and loadIssues add to it, and
     * loadIssues sorts it and copies it into mList, so each section is sorted on its own.
     */
    private List<DashboardPresenter> mPresenters;
    /**
     * Maps project id to Project and is rebuilt on each successful project fetch; getProject reads
     * it, so the item loaders assume loadProjects has already succeeded.
     */
    private HashMap<Integer, Project> mHashMap;
    private Menu mMenu;

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_taiga_dashboard;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mList = new ArrayList<>();
        // The adapter is created once per fragment instance, on the same list object that the
        // loaders later clear and fill.
        mDashboardAdapter = new ListItemInterfaceAdapter(getContext(), mList);
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        setSubtitle(getString(R.string.subtitle_taiga_dashboard));
        initUI();
        return rootView;
    }

    private void initUI() {
        Boolean loggedIn = UserStore.getInstance().isTaigaUserSetted();
        // Exactly one of the list and the auth button is visible, chosen by whether a Taiga user
        // is stored.
        mListView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        mBtnAuth.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        mListView.setAdapter(mDashboardAdapter);

        // Without a stored user the login dialog opens at once, besides being reachable from the
        // button.
        if (!loggedIn) showAuthDialog();

        // Pull-to-refresh runs initUI again, which also sets this listener again, and then
        // reloads; the spinner stops at once because the progress dialog covers the load.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initUI();
                loadProjects();
                mRefreshLayout.setRefreshing(false);
            }
        });

        // Asks the activity to rebuild its options menu, since initUI runs again after login,
        // logout and refresh.
        getActivity().invalidateOptionsMenu();

    }

    private void showAuthDialog() {
        TaigaLoginDialogFragment taigaLoginDialogFragment = TaigaLoginDialogFragment.newInstance();
        // Request code 101 sends the dialog's result to this fragment's onActivityResult, which
        // then reloads.
        taigaLoginDialogFragment.setTargetFragment(this, 101);
        taigaLoginDialogFragment.show(getActivity().getSupportFragmentManager(), "taigaAuth");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts once the views exist; loadProjects itself does nothing when no
        // user is stored.
        loadProjects();
    }

    private void loadData(Boolean load) {
        // For the watching section, a size of 1 means the assigned section holds only its divider,
        // so an empty DashboardPresenter is appended before the watching divider.
        if (!load && mList.size() == 1) mList.add(new DashboardPresenter());
        // getString below needs the fragment to be attached; if it is not, the chain stops here.
        if (!TaigaDashboardFragment.this.isAdded()) return;

        mList.add(new DashboardDivider(getString(load ? R.string.title_working_on : R.string.title_watching_on)));
        mDashboardAdapter.notifyDataSetChanged();
        loadStories(load);
    }

    private void loadProjects() {
        // mList is cleared after this guard so a reload starts from an empty list and does not add
        // sections after old ones.
        if (!UserStore.getInstance().isTaigaUserSetted()) return;
        mList.clear();
        // The dialog stays up through the whole chain and is closed only on a failure or after the
        // watching section's issues arrive.
        showProgressDialog(R.string.please_wait);

        AppMain.getTaigaClient().getProjects(UserStore.getInstance().getTaigaUser().getId(), "memberships__user_order", new TaigaCallback<List<Project>>(getActivity()) {
            @Override
            public void onSuccess(List<Project> projectList, Response response) {
                // A new map for each response, so only projects from this response remain.
                mHashMap = new HashMap<>();
                for (Project project : projectList)
                    mHashMap.put(project.getId(), project);

                // Starts the assigned section; loadIssues later starts the watching one.
                loadData(true);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void loadStories(final Boolean load) {
        // Fresh buffer for this section; tasks and issues of the same section are added to it
        // later.
        mPresenters = new ArrayList<>();
        // Exactly one filter is set: the user id as assignee for the assigned section, or as
        // watcher for the watching section, with the other left null.
        Integer assigned_to = null;
        Integer watcher = null;
        if (load) assigned_to = UserStore.getInstance().getTaigaUser().getId();
        else watcher = UserStore.getInstance().getTaigaUser().getId();

        AppMain.getTaigaClient().getUserStories(null, null, null, assigned_to, false, watcher, new TaigaCallback<List<UserStory>>(getActivity()) {
            @Override
            public void onSuccess(List<UserStory> userStories, Response response) {
                for (UserStory userStory : userStories) {
                    DashboardPresenter dashboardPresenter = new DashboardPresenter(userStory);
                    // The project name is always filled from mHashMap; the project logo is filled
                    // only for the assigned section.
                    setProjectName(dashboardPresenter);

                    if (load) setPhoto(dashboardPresenter);
                    mPresenters.add(dashboardPresenter);

                    // The shared listener routes clicks by the view tag; avatar clicks open the
                    // profile named by the avatar view's tag.
                    dashboardPresenter.setOnClickListener(dashboardPresenterClickListener);
                    dashboardPresenter.setOnAvatarClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TaigaDashboardFragment.this.startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
                        }
                    });

                }

                TaigaDashboardFragment.this.mDashboardAdapter.notifyDataSetChanged();
                // Tasks of the same section are requested only after stories succeed, so a story
                // failure skips tasks and issues and just closes the dialog.
                loadTasks(load);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void loadTasks(final Boolean load) {

        Integer assigned_to = null;
        Integer watcher = null;
        if (load) assigned_to = UserStore.getInstance().getTaigaUser().getId();
        else watcher = UserStore.getInstance().getTaigaUser().getId();

        // Same assignee or watcher filter as the story request for this section.
        AppMain.getTaigaClient().getTasks(assigned_to, false, watcher, new TaigaCallback<List<Task>>(getActivity()) {
            @Override
            public void onSuccess(List<Task> taigaTasks, Response response) {
                for (Task taigaTask : taigaTasks) {
                    DashboardPresenter dashboardPresenter = new DashboardPresenter(taigaTask);
                    setProjectName(dashboardPresenter);

                    if (load) setPhoto(dashboardPresenter);
                    mPresenters.add(dashboardPresenter);

                    dashboardPresenter.setOnClickListener(dashboardPresenterClickListener);
                    dashboardPresenter.setOnAvatarClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TaigaDashboardFragment.this.startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
                        }
                    });
                }

                TaigaDashboardFragment.this.mDashboardAdapter.notifyDataSetChanged();
                // Issues come last because their callback sorts and publishes the whole section.
                loadIssues(load);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void loadIssues(final Boolean load) {
        Integer assigned_to = null;
        Integer watcher = null;
        if (load) assigned_to = UserStore.getInstance().getTaigaUser().getId();
        else watcher = UserStore.getInstance().getTaigaUser().getId();

        AppMain.getTaigaClient().getIssues(assigned_to, false, watcher, new TaigaCallback<List<Issue>>(getActivity()) {
            @Override
            public void onSuccess(List<Issue> userStories, Response response) {
                for (Issue userStory : userStories) {
                    DashboardPresenter dashboardPresenter = new DashboardPresenter(userStory);
                    setProjectName(dashboardPresenter);

                    if (load) setPhoto(dashboardPresenter);

                    mPresenters.add(dashboardPresenter);

                    dashboardPresenter.setOnClickListener(dashboardPresenterClickListener);
                    dashboardPresenter.setOnAvatarClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TaigaDashboardFragment.this.startActivity(TaigaProfileActivity.newIntent(getActivity(), v.getTag().toString()));
                        }
                    });

                }

                // Newest first: with lhs created 100 and rhs created 200 the compare returns 100,
                // a positive value, so rhs is placed first.
                Collections.sort(mPresenters, new Comparator<DashboardPresenter>() {
                    @Override
                    public int compare(DashboardPresenter lhs, DashboardPresenter rhs) {
                        return (int) (rhs.getCreated() - lhs.getCreated());
                    }
                });

                // Only now do this section's stories, tasks and issues enter mList, below the
                // divider that loadData added.
                mList.addAll(mPresenters);
                TaigaDashboardFragment.this.mDashboardAdapter.notifyDataSetChanged();

                // The assigned section goes on to the watching section; the watching section ends
                // the chain.
                if (load) loadWatching();
                else closeProgressDialog();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void loadWatching() {
        // Shows the dialog again, then loadData(false) adds the watching divider and requests
        // watched items.
        showProgressDialog(R.string.please_wait);
        loadData(false);
    }

    private void setProjectName(DashboardPresenter dashboardPresenter) {
        // getProject never returns null, so an item whose project id is not in the map gets the
        // name of a blank Project rather than failing.
        dashboardPresenter.setProjectName(getProject(dashboardPresenter.getProjectId()).getName());
    }

    private Project getProject(Integer id) {
        Project dashboardProject = mHashMap.get(id);
        return dashboardProject == null ? new Project() : dashboardProject;
    }

    private void setPhoto(DashboardPresenter dashboardPresenter) {
        String photo = getProject(dashboardPresenter.getProjectId()).getLogoSmallUrl();
        // When the small logo URL is null or empty, as TextUtils.isEmpty checks, a fixed drawable
        // URI is used instead.
        dashboardPresenter.setPhoto(TextUtils.isEmpty(photo) ? "drawable://2131165396" : photo);
    }

    // Tag format is "<type>;<id>"
    private View.OnClickListener dashboardPresenterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Splits at the first semicolon: a tag of "Task;42" gives type "Task" and targetId
            // "42". Types that match no case do nothing.
            String type = v.getTag().toString().substring(0, v.getTag().toString().indexOf(";"));
            String targetId = v.getTag().toString().substring(v.getTag().toString().indexOf(";") + 1);
            switch (type) {
                case "User story":
                    TaigaDashboardFragment.this.startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getActivity(), targetId));
                    break;
                case "Task":
                    TaigaDashboardFragment.this.startActivity(TaigaTasksTabActivity.newIntent(getActivity(), targetId));
                    break;
                case "Issue":
                    TaigaDashboardFragment.this.startActivity(TaigaIssuesTabActivity.newIntent(getContext(), targetId));
                    break;
            }
        }
    };

    @OnClick(R.id.btnDashAuth)
    void onClickAuth() {
        showAuthDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login from the dialog shows the list and reloads.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            initUI();
            loadProjects();
        }
        // Result code 110 with OK logs the Taiga user out; initUI then hides the list, shows the
        // auth button and opens the login dialog again.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            UserStore.getInstance().logOutTaiga();
            initUI();
        }
    }

}
