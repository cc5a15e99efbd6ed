/*
 * Shows the current project's epics as groups of an expandable list, loading each epic's user
 * stories when its group is first clicked. onResume collapses all groups and starts two requests
 * at once: the projects, used later for logo URLs, and the first page of epics. Each success sets
 * its own loaded flag, and checkLoadingState closes the shared progress dialog only when both are
 * set. Epic responses collect in mEpics, and createDisplayList rebuilds displayList from them with
 * closed and total points. A group click asks for that epic's stories once and appends a header
 * item plus one view per story with its done percentage.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaAddEpicActivity;
import de.drarator.taiga.activities.Taiga.TaigaEpicsActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.adapters.TaigaEpicsExpandableListAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Epic;
import de.drarator.taiga.pojo.taigaQhash.EpicView;
import de.drarator.taiga.pojo.taigaQhash.ExpandableListItem;
import de.drarator.taiga.pojo.taigaQhash.Project;
import de.drarator.taiga.pojo.taigaQhash.Task;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.pojo.taigaQhash.UserStoryView;
import de.drarator.taiga.utils.StaticMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.client.Response;

public class TaigaEpicsFragment extends SuperFragment {

    /**
     * The adapter is built over this exact list instance in onCreateFragment, so the list is
     * cleared and refilled in place, never replaced.
     */
    private List<EpicView> displayList;
    private List<Project> projectList;
    private List<Epic> mEpics;
    private TaigaEpicsExpandableListAdapter mAdapter;

    @BindView(R.id.elvEpics)
    ExpandableListView mListView;
    @BindView(R.id.srLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Every shown caller sets it to 1, so loadEpics always takes its page-one branch here.
     */
    private int page = 1;
    /**
     * Both flags must be true before checkLoadingState closes the progress dialog.
     */
    private Boolean epicsLoaded = false;
    private Boolean projectsLoaded = false;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mEpics = new ArrayList<>();
        displayList = new ArrayList<>();
        projectList = new ArrayList<>();
        mAdapter = new TaigaEpicsExpandableListAdapter(getContext(), displayList);
    }

    @Override
    public View onCreateViewFragment(View v) {
        mListView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads only page one. The swipe spinner is hidden at once, and the
                // request's own progress dialog shows the loading instead.
                page = 1;
                loadEpics(page);
                mRefreshLayout.setRefreshing(false);

                for (int i = 0; i < mListView.getExpandableListAdapter().getGroupCount(); i++)
                    mListView.collapseGroup(i);
            }
        });
        initUI();

        mAdapter.setOnUSClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's tag is converted to a string and passed to the next activity.
                startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getActivity(), view.getTag().toString()));
            }
        });
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(TaigaEpicsActivity.newIntent(getActivity(), view.getTag().toString()));
            }
        });
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // The group position is used directly as an index into displayList, which is the
                // list the adapter was built on. Returning false leaves expanding and collapsing
                // to the list view.
                getEpicUserstories(i);

                ImageView imageView = (ImageView) view.findViewById(R.id.imgArrow);

                // The arrow is rotated on every group click, whether the group opens or closes.
                StaticMethod.rotateBackTriangle(imageView);
                return false;
            }
        });
        mAdapter.setOnGroupOptionsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_sprint, popupMenu.getMenu());
                popupMenu.show();
            }
        });
        return v;
    }

    void getEpicUserstories(int position) {

        EpicView epicView = displayList.get(position);
        // The loaded flag is set only in loadUserstories' onSuccess, so a failed load is tried
        // again on the next click of that group.
        if (!epicView.isUserstoriesLoaded()) {
            showProgressDialog("");
            loadUserstories(epicView);
        }
    }

    private void checkLoadingState() {
        if (projectsLoaded && epicsLoaded) {
            closeProgressDialog();
        }
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_taiga_epics;
    }

    private void getProjects() {
        // Reset before the request so that a finished epics load alone cannot close the dialog.
        projectsLoaded = false;
        showProgressDialog(R.string.please_wait);
        if (UserStore.getInstance().getTaigaUser() == null) {
            return;
        }
        // The string is the ordering field sent with the projects request.
        AppMain.getTaigaClient().getProjects(UserStore.getInstance().getTaigaUser().getId(), "memberships__user_order", new TaigaCallback<List<Project>>(getActivity()) {
            @Override
            public void onSuccess(List<Project> list, Response response) {
                // The list is replaced as a whole; a null or empty response leaves it empty.
                projectList.clear();
                if (list != null && !list.isEmpty())
                    projectList.addAll(list);

                projectsLoaded = true;
                checkLoadingState();
            }

            @Override
            public void onFailure() {
                showToast(R.string.error_server);
                closeProgressDialog();
            }
        });
    }


    public void loadUserstories(final EpicView epicView) {

        // Stories are requested by the epic's id and ordered by epic_order.
        AppMain.getTaigaClient().getUserStories(epicView.getId(), true, "epic_order", new TaigaCallback<List<UserStory>>(getActivity()) {
            @Override
            public void onSuccess(List<UserStory> list, Response response) {

                epicView.setUserstoriesLoaded(true);
                // The header item, holding the epic's id and subject, is added before the stories,
                // so it comes first in the epic's child list.
                ExpandableListItem item = new ExpandableListItem();
                item.setId(epicView.getId());
                item.setMilestoneName(epicView.getSubject());
                epicView.getExpandableListInterfaces().add(item);

                for (int i = 0; i < list.size(); i++) {
                    UserStoryView userstory = new UserStoryView();

                    int completedTask = 0;
                    int totalTask = 0;

                    userstory.setId(list.get(i).getId());
                    userstory.setRef(list.get(i).getRef());
                    userstory.setSubject(list.get(i).getSubject());
                    userstory.setTotal_points(list.get(i).getTotal_points());
                    userstory.setStatusInfo(list.get(i).getStatus_extra_info());
                    userstory.setMilestoneName(list.get(i).getMilestone_name());
                    userstory.setExtraInfoAssignedTo(list.get(i).getAssigned_to_extra_info());
                    userstory.setProjectId(list.get(i).getProject());
                    userstory.setEpics(list.get(i).getEpics());

                    if (list.get(i).getTasks() != null) {

                        for (int j = 0; j < list.get(i).getTasks().size(); j++) {

                            if (((Task) list.get(i).getTasks().get(j)).isClosed()) {
                                completedTask++;
                            }
                            totalTask++;
                        }
                    }
                    // A story without tasks gets a divisor of 1 instead of 0, so its percentage is
                    // 0 * 100 / 1 = 0.
                    if (totalTask == 0) {
                        totalTask = 1;
                    }
                    // A closed story shows 100 whatever its tasks say. Otherwise integer division
                    // truncates: 2 of 3 closed tasks gives 200 / 3 = 66.
                    if (list.get(i).getIs_closed()) {
                        userstory.setDonePercentage(100);
                    } else {
                        userstory.setDonePercentage((completedTask * 100) / totalTask);
                    }
                    // Linear scan of the projects loaded by getProjects. If several match, the
                    // last one wins; with no match the logo stays unset.
                    for (int j = 0; j < projectList.size(); j++) {
                        if (projectList.get(j).getId().intValue() == list.get(i).getProject().intValue()) {
                            userstory.setProjectLogoUrl(projectList.get(j).getLogoSmallUrl());
                        }
                    }

                    epicView.getExpandableListInterfaces().add(userstory);
                }
                // Makes the new children appear and closes the dialog that getEpicUserstories
                // opened.
                mAdapter.notifyDataSetChanged();
                closeProgressDialog();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every group is collapsed before the data is reloaded below.
        for (int i = 0; i < mListView.getExpandableListAdapter().getGroupCount(); i++) {
            mListView.collapseGroup(i);
        }

        page = 1;
        // Both requests run at the same time; the two flags make the order of their replies
        // irrelevant.
        getProjects();
        loadEpics(page);
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    private void loadEpics(int currentPage) {
        // With no current project nothing is requested, and the epics count as loaded.
        showProgressDialog(R.string.please_wait);
        // Only a page-one load resets the flag and, on success, clears mEpics; later pages would
        // append.
        if (currentPage == 1) {
            epicsLoaded = false;
        }
        if (UserStore.getInstance().getCurrentProject() == null) {
            epicsLoaded = true;
            checkLoadingState();
            return;
        }

        // The page number and the current project's id select which epics are returned.
        AppMain.getTaigaClient().getEpics(currentPage, UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<List<Epic>>(getActivity()) {
            @Override
            public void onSuccess(List<Epic> list, Response response) {
                if (currentPage == 1) {
                    mEpics.clear();
                }

                mEpics.addAll(list);

                // Each reload creates new EpicView objects, so stories loaded into the old views
                // are dropped.
                createDisplayList();
                mAdapter.notifyDataSetChanged();
                epicsLoaded = true;
                checkLoadingState();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void createDisplayList() {

        displayList.clear();
        EpicView epicView;


        for (int i = 0; i < mEpics.size(); i++) {

            epicView = new EpicView(mAdapter, this);

            epicView.setId(mEpics.get(i).getId());

            Float totalPoints = 0f;
            Float closedPoints = 0f;

            // The raw counts map is scanned by key: only non-null "progress" and "total" values
            // are summed, and other keys are ignored. For example, progress 2.0 and total 5.0 give
            // closed 2 and total 5. The Float casts require Float values.
            Set set = mEpics.get(i).getUserstroiesCounts().entrySet();
            Iterator pointsIterator = set.iterator();

            while (pointsIterator.hasNext()) {

                Map.Entry mapEntry = (Map.Entry) pointsIterator.next();

                if (mapEntry.getValue() != null) {
                    switch (mapEntry.getKey().toString()) {
                        case "progress":
                            closedPoints += (Float) (mapEntry.getValue());
                            break;
                        case "total":
                            totalPoints += (Float) (mapEntry.getValue());
                            break;
                    }
                }
            }
            epicView.setClosed_points(closedPoints);
            epicView.setSubject(mEpics.get(i).getSubject());
            epicView.setStatus(mEpics.get(i).getStatus_extra_info().getName());
            epicView.setStatusColor(mEpics.get(i).getStatus_extra_info().getColor());
            epicView.setEpicColor(mEpics.get(i).getColor());
            epicView.setProjectId(mEpics.get(i).getProject());
            epicView.setRef(mEpics.get(i).getRef());
            epicView.setTotal_points(totalPoints);

            displayList.add(epicView);
        }

        mAdapter.notifyDataSetChanged();

    }

    private void initUI() {

        // Asks the activity to rebuild its options menu.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //    FAB
    @OnClick(R.id.btnFab)
    void onFabClicked() {
        // Requires a current project, since its id is read without a null check; the id is passed
        // as a string.
        startActivity(TaigaAddEpicActivity.newIntent(getActivity(), UserStore.getInstance().getCurrentProject().getId().toString()));
    }

}
