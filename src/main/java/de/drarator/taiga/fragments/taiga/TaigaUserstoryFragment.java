/*
 * Shows a project's user stories in a paged list with pull-to-refresh, and lets the user open a
 * story, add one, move one into a sprint, delete one or set filters. Every load goes through
 * getUStories, which on success writes the page into mUserStories, the list the adapter draws
 * from, and then reloads mMilestones, the list the sprint dialog offers. Move and delete remember
 * the tapped row's story id in currentUserStoryId, open a dialog whose answer comes back through
 * onActivityResult, and on success reload from page 1. Filters are kept per project as JSON in
 * shared preferences, read at creation and written back when the filter screen returns.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaAddUserStoryActivity;
import de.drarator.taiga.activities.Taiga.TaigaFiltersActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.adapters.MilestonesAdapter;
import de.drarator.taiga.adapters.UserStoryAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.CustomAdapterDialogFragment;
import de.drarator.taiga.fragments.dialogs.MultipleChoiseDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Milestone;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.views.ListViewPageNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class TaigaUserstoryFragment extends SuperFragment {

    /**
     * Key under which newInstance stores the project id and onAttachFragment reads it back.
     */
    private static final String EXTRA = "extra_project_id";
    /**
     * Request codes that onActivityResult switches on; the first two come back from dialogs
     * through setTargetFragment, the third from the filter activity.
     */
    private static final int REQUEST_CODE_SPRINT = 110;
    private static final int REQUEST_CODE_DELETE = 111;
    public static final int CODE_FILTERS = 112;

    @BindView(R.id.lvList)
    ListViewPageNavigation lvList;
    @BindView(R.id.srLayout)
    SwipeRefreshLayout srLayout;
    @BindView(R.id.btnFab)
    FloatingActionButton btnFab;

    private String projectId;
    /**
     * Handed to the adapter at creation and only cleared and refilled in place, so the adapter
     * keeps drawing from this same list.
     */
    private List<UserStory> mUserStories;
    /**
     * Filled after each loaded page; the sprint dialog is built over this list and the position it
     * returns indexes into it.
     */
    private List<Milestone> mMilestones;
    private UserStoryAdapter mUserStoryAdapter;
    /**
     * Story id taken from the options button's tag, kept as a string until the dialog answers;
     * moveToSprint and deleteUserStory parse it with Integer.valueOf.
     */
    private String currentUserStoryId;
    /**
     * Also the prefix of the preferences key: for project 42 the filters are stored under
     * "backlog-custom-filters_42".
     */
    private String filterSuffix = "backlog-custom-filters";
    /**
     * Sent with every load; an empty map means no filters and shows the plain filter icon.
     */
    private HashMap<String, String> filtersMap;
    /**
     * Page 1 replaces the list and higher pages append to it. Refresh, move and delete all restart
     * at 1. It starts at 0 because the list's first scroll asks for the next page (page++).
     */
    private int page = 0;

    /**
     * Null until onCreateOptionsMenu runs, so updateFilterIcon does nothing before the menu
     * exists.
     */
    private MenuItem filterMenuItem = null;

    public static TaigaUserstoryFragment newInstance(String projectId) {
        Bundle args = new Bundle();
        args.putString(EXTRA, projectId);
        TaigaUserstoryFragment fragment = new TaigaUserstoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // Without arguments projectId stays null, and getUStories would then fail parsing it.
        if (getArguments() != null)
            projectId = getArguments().getString(EXTRA);
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Starts empty so that no project or nothing saved means no filters; its class is also
        // what Gson decodes the saved JSON into.
        filtersMap = new HashMap<>();
        SharedPreferences prefs = getContext().getSharedPreferences("FilterPrefs", Context.MODE_PRIVATE);
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        String json = "";
        if (UserStore.getInstance().getCurrentProject() != null) {
            // getString returns null when nothing was saved for this project, and
            // TextUtils.isEmpty treats that like an empty string, leaving the map empty.
            json = prefs.getString(filterSuffix + "_" + UserStore.getInstance().getCurrentProject().getId(), null);
            if (!TextUtils.isEmpty(json)) {
                filtersMap = gson.fromJson(json, filtersMap.getClass());
            }
        }
        mUserStories = new ArrayList<>();
        mMilestones = new ArrayList<>();
        // The adapter must exist before onCreateViewFragment sets it on the list.
        mUserStoryAdapter = new UserStoryAdapter(getActivity(), mUserStories);

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_list;
    }

    @Override
    public View onCreateViewFragment(View view) {
        // Without this the fragment's onCreateOptionsMenu is not called and no filter icon
        // appears.
        setHasOptionsMenu(true);
        lvList.setAdapter(mUserStoryAdapter);
        btnFab.show();
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getUStories(page);
                // The swipe spinner is stopped at once; the progress dialog shown by getUStories
                // covers the wait.
                srLayout.setRefreshing(false);
            }
        });
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on positions past the loaded stories are ignored.
                if (position < mUserStories.size())
                    startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getContext(), mUserStories.get(position)));
            }
        });
        lvList.setOnPageChangeListener(new ListViewPageNavigation.OnPageChangeListener() {
            @Override
            public void nextPage() {
                // From the initial 0 the first request asks for page 1, which replaces the list;
                // the next asks for 2, which is appended.
                page++;
                getUStories(page);
            }

            @Override
            public View getLoadingView() {
                ProgressBar pr = new ProgressBar(getActivity());
                pr.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.taiga_main_color),
                        PorterDuff.Mode.MULTIPLY);
                return pr;
            }
        });
        mUserStoryAdapter.setOptionsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // with a PopupMenu, you need to supply that anchor (view) when you create it
                final PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                final MenuInflater popupInflater = popupMenu.getMenuInflater();
                popupInflater.inflate(R.menu.menu_free_userstory, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // Read when a menu item is chosen, from the button that opened this popup,
                        // and kept for the dialog result that follows.
                        currentUserStoryId = view.getTag().toString();
                        switch (id) {
                            case R.id.action_move_to_sprint:
                                callSprintDialog();
                                return true;
                            case R.id.action_delete:
                                callChoiseDialog();
                                return true;
                        }
                        return onMenuItemClick(item);
                    }
                });
                popupMenu.show();
            }
        });
        return view;
    }

    private void callChoiseDialog() {
        MultipleChoiseDialogFragment fr = MultipleChoiseDialogFragment.getInstance(
                getString(R.string.title_accept_delete),
                getString(R.string.title_delete),
                getString(R.string.cancel));
        // Makes the dialog's answer arrive in onActivityResult with REQUEST_CODE_DELETE.
        fr.setTargetFragment(this, REQUEST_CODE_DELETE);
        fr.show(getFragmentManager(), "TAG");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs each time the menu is shown, so the icon follows the current filters.
        updateFilterIcon();
    }

    public void updateFilterIcon() {
        if (filterMenuItem != null) {
            if (filtersMap != null && filtersMap.size() != 0)
                filterMenuItem.setIcon(R.drawable.ic_menu_filter_active);
            else
                filterMenuItem.setIcon(R.drawable.ic_menu_filter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_filter, menu);
        // Takes the first item of menu_filter as the filter item.
        filterMenuItem = menu.getItem(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // The filter screen gets the current map and key prefix; its answer returns as
            // CODE_FILTERS.
            startActivityForResult(TaigaFiltersActivity.newIntent(getContext(), filterSuffix, filtersMap, -1), CODE_FILTERS);
        }
        // Reports every item as handled, not just the filter item.
        return true;
    }

    private void callSprintDialog() {
        CustomAdapterDialogFragment fr1 = CustomAdapterDialogFragment.newInstance(getString(R.string.title_select_sprint));
        // Built over the milestones loaded so far; if none have loaded yet the dialog list is
        // empty.
        fr1.setAdapter(new MilestonesAdapter(getActivity(), mMilestones));
        fr1.setTargetFragment(this, REQUEST_CODE_SPRINT);
        fr1.show(getFragmentManager(), "CustomAdapterDialogFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SPRINT:
                    // Position picked in the dialog, 0 if the extra is missing; position 2 selects
                    // the third milestone in mMilestones.
                    int idx = data.getIntExtra("extra_selected_item_position", 0);
                    moveToSprint(mMilestones.get(idx));
                    break;
                case REQUEST_CODE_DELETE:
                    deleteUserStory();
                    break;
                case CODE_FILTERS: {
                    // Replaces the whole map with what the filter screen returned.
                    filtersMap = (HashMap<String, String>) data.getSerializableExtra("extra_active_filters");
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    String json = gson.toJson(filtersMap);
                    SharedPreferences prefs = getContext().getSharedPreferences("FilterPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Same key that onCreateFragment reads, so the filters survive for this
                    // project.
                    editor.putString(filterSuffix + "_" + UserStore.getInstance().getCurrentProject().getId(), json);
                    // commit writes synchronously, before the reload in onResume reads filtersMap.
                    editor.commit();
                    // The icon shows them now; the list reloads with them in onResume.
                    updateFilterIcon();
                    break;
                }
            }
        }
    }

    /**
     * Back from another screen (a new story, its details, the filters) the list loads again from
     * page 1. The first resume has nothing to reload: the list's first scroll loads page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wasPause) {
            page = 1;
            getUStories(page);
        }
    }

    private void moveToSprint(Milestone milestone) {
        UserStory currentUserStory = null;
        // Scans every loaded story; if the id is not among them no request is sent.
        for (int i = 0; i < mUserStories.size(); i++) {
            if (mUserStories.get(i).getId().intValue() == Integer.valueOf(currentUserStoryId).intValue()) {
                currentUserStory = mUserStories.get(i);
            }
        }
        if (currentUserStory != null) {
            // The local story is changed before the request, so on failure it keeps the new
            // milestone until the next reload.
            currentUserStory.setMilestone(milestone.getId());
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().updateUserStory(currentUserStory.getId(), currentUserStory, new TaigaCallback<UserStory>(getActivity()) {
                @Override
                public void onSuccess(UserStory us, Response response) {
                    // After the move the parent fragment is asked to update its milestones and the
                    // list restarts at page 1.
                    closeProgressDialog();
                    ((TaigaBacklogFragment) getParentFragment()).updateMilestones();
                    page = 1;
                    getUStories(page);
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }
    }

    private void deleteUserStory() {
        showProgressDialog(R.string.please_wait);
        // The stored id string is parsed here; the list reloads from page 1 only when the delete
        // succeeds.
        AppMain.getTaigaClient().deleteUserStory(Integer.valueOf(currentUserStoryId), new TaigaCallback<Boolean>(getActivity()) {
            @Override
            public void onSuccess(Boolean aBoolean, Response response) {
                closeProgressDialog();
                page = 1;
                getUStories(page);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * The parameter shadows the field, so the callback compares the page this request asked for,
     * not whatever page holds when the answer arrives.
     */
    public void getUStories(final int page) {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getFilteredUserStories(page, Integer.valueOf(projectId), true, null, null, null, filtersMap, new TaigaCallback<List<UserStory>>(getActivity(), false) {
            @Override
            public void onSuccess(List<UserStory> userStories, Response response) {
                closeProgressDialog();
                // If the fragment is no longer attached the result is dropped, and the milestones
                // are not reloaded either.
                if (!isAdded())
                    return;
                if (lvList != null)
                    lvList.dataLoaded();
                if (page == 1)
                    mUserStories.clear();
                mUserStories.addAll(userStories);
                mUserStoryAdapter.notifyDataSetChanged();
                // Milestones are fetched again after every loaded page, keeping the sprint
                // dialog's choices current.
                getMilestones();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                // A 404 is not shown to the user; any other status, or a failure without a
                // response, shows an error toast.
                if (getError().getResponse() == null || getError().getResponse().getStatus() != 404)
                    showToastError(getError());
                // The list is still told the load ended, so a failed page does not leave it
                // waiting.
                if (isAdded() && lvList != null)
                    lvList.dataLoaded();
            }
        });
    }

    private void getMilestones() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getMilestones(projectId, null, new TaigaCallback<List<Milestone>>(getActivity()) {
            @Override
            public void onSuccess(List<Milestone> milestones, Response response) {
                closeProgressDialog();
                // Refilled in place because a sprint dialog adapter may be built over this same
                // list.
                mMilestones.clear();
                mMilestones.addAll(milestones);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });

    }

    @OnClick(R.id.btnFab)
    void onFabClicked() {
        // The new story appears once this fragment resumes and onResume reloads page 1.
        startActivity(TaigaAddUserStoryActivity.newIntent(getActivity(), projectId));
    }
}
