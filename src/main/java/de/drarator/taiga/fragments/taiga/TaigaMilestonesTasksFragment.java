/*
 * Shows one sprint (milestone) of a project as an expandable list of user stories, each grouping
 * its tasks, under a header with dates, points and a progress bar. The project id, milestone id
 * and a first story list arrive as arguments. Each onResume then runs a chain of network calls:
 * getMilestone refills the story list from the server, getTaskStatuses builds the status names,
 * updateWatcherData builds the member list, and getInfo loads the tasks, which refreshList joins
 * to the stories. Row menus open dialog fragments whose results come back through
 * onActivityResult, using the currentTaskId saved when the menu item was chosen. Each successful
 * edit reloads the milestone and the tasks.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaAddTaskActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.activities.Taiga.TaigaTasksTabActivity;
import de.drarator.taiga.adapters.TaigaTaskboardExpandableListAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.ExpandableUserStory;
import de.drarator.taiga.pojo.taigaQhash.Milestone;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.Task;
import de.drarator.taiga.pojo.taigaQhash.TaskStatus;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.utils.DateFormater;
import de.drarator.taiga.utils.StaticMethod;
import de.drarator.taiga.views.DeprecatedUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * Project milestone/task details fragment.
 */
public class TaigaMilestonesTasksFragment extends SuperFragment {

    @BindView(R.id.lvTaiga)
    ExpandableListView mListView;
    @BindView(R.id.srLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.swMyTasks)
    SwitchCompat swMyTasks;
    @BindView(R.id.rlMilestone)
    RelativeLayout rlMilestone;
    @BindView(R.id.tvInfo)
    TextView tvInfo;
    @BindView(R.id.sprintProgress)
    ProgressBar sprintProgress;
    /**
     * Argument keys that newInstance writes and onAttachFragment reads; both sides must use the
     * same constant.
     */
    private static final String EXTRA_U_STORIES = "extra_user_story_list";
    private static final String EXTRA_PROJECT = "extra_poroject";
    private static final String EXTRA_MILESTONE = "extra_milestone";
    /**
     * Request codes passed to the dialogs through setTargetFragment and matched in
     * onActivityResult.
     */
    private static final int CODE_STATUS = 113;
    private static final int CODE_PERFORMER = 114;

    private String mProjectId;
    private TaigaTaskboardExpandableListAdapter mTaigaTaskboardExpandableListAdapter;
    /**
     * Stories shown as groups; taken from the arguments at attach time, then cleared and refilled
     * from the matching milestone in getMilestone, so it must be non-null before that call
     * succeeds.
     */
    private List<UserStory> mUserStoriesList;
    /**
     * Tasks from the last getInfo response, replaced wholesale each time; it is also searched by
     * id when a task is edited.
     */
    private List<Task> taskList;
    /**
     * Backing list shared with the adapter by reference, so refreshList edits it in place and then
     * notifies the adapter instead of building a new list.
     */
    private List<ExpandableUserStory> mExpandableUserStory;
    private String mMilestoneId;
    /**
     * Id, as text from a view tag, of the task whose menu was used last; updateStatus and
     * updatePerformer read it once a dialog returns.
     */
    private String currentTaskId = "";
    private List<TaskStatus> taskStatusesList;
    /**
     * Index 0 is a placeholder "not assigned" entry added in updateWatcherData, so dialog
     * positions line up with this list.
     */
    private List<ProjectMembers.Member> mProjectMembersList;
    /**
     * Status names in the same order as taskStatusesList, so one dialog position indexes both.
     */
    private String[] statuses;
    private Milestone mMilestone;

    /**
     * The list is cast to Serializable for the Bundle, so callers must pass a serializable
     * implementation such as ArrayList or the cast throws.
     */
    public static TaigaMilestonesTasksFragment newInstance(List<UserStory> userStoryList, String milestoneId, String projectId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_U_STORIES, (Serializable) userStoryList);
        args.putString(EXTRA_MILESTONE, milestoneId);
        args.putString(EXTRA_PROJECT, projectId);
        TaigaMilestonesTasksFragment fragment = new TaigaMilestonesTasksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // The lists are created before the adapter because the adapter keeps mExpandableUserStory
        // and shows later changes to it.
        taskList = new ArrayList<>();
        mExpandableUserStory = new ArrayList<>();
        taskStatusesList = new ArrayList<>();
        mProjectMembersList = new ArrayList<>();

        mTaigaTaskboardExpandableListAdapter = new TaigaTaskboardExpandableListAdapter(getContext(), mExpandableUserStory);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the full reload chain on every resume, so returning from the add-task or detail
        // screens shows fresh data.
        getMilestone();
    }

    @Override
    public View onCreateViewFragment(final View view) {
        setSubtitle(getString(R.string.title_sprint_details));
        mListView.setAdapter(mTaigaTaskboardExpandableListAdapter);
        mListView.setEmptyView(view.findViewById(android.R.id.empty));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only the tasks and keeps the current "my tasks" filter; the swipe
                // spinner is hidden at once because a progress dialog shows the load instead.
                getInfo(swMyTasks.isChecked());
                mRefreshLayout.setRefreshing(false);
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The arrow turns according to the state before the click; returning false lets
                // the list do its normal expand or collapse.
                ImageView arrow = (ImageView) v.findViewById(R.id.imgArrow);
                if (mListView.isGroupExpanded(groupPosition)) {
                    StaticMethod.rotateBackTriangle(arrow);
                } else {
                    StaticMethod.rotateTriangle(arrow);
                }
                return false;
            }
        });

        mTaigaTaskboardExpandableListAdapter.setOnChildClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child view's tag holds the task id as text; a non-numeric tag would throw
                // here.
                Task task = mTaigaTaskboardExpandableListAdapter.getChildById(Integer.parseInt(v.getTag().toString()));
                if (task != null) {
                    startActivity(TaigaTasksTabActivity.newIntent(getContext(), task));
                }
            }
        });

        mTaigaTaskboardExpandableListAdapter.setOnGroupClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the story whose id matches the tag; the loop does not stop at the first
                // hit, so each matching group would start an activity.
                for (int i = 0; i < mTaigaTaskboardExpandableListAdapter.getGroupCount(); i++) {
                    if (((UserStory) mTaigaTaskboardExpandableListAdapter.getGroup(i)).getId().intValue() == Integer.valueOf(v.getTag().toString()).intValue()) {
                        startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getContext(), ((UserStory) mTaigaTaskboardExpandableListAdapter.getGroup(i))));
                    }
                }
            }
        });

        mTaigaTaskboardExpandableListAdapter.setOnArrowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only expands the matching group; collapsing goes through the normal group click.
                for (int i = 0; i < mTaigaTaskboardExpandableListAdapter.getGroupCount(); i++) {
                    if (((UserStory) mTaigaTaskboardExpandableListAdapter.getGroup(i)).getId().intValue() == Integer.valueOf(v.getTag().toString()).intValue()) {
                        mListView.expandGroup(i);
                    }
                }
            }
        });

        mTaigaTaskboardExpandableListAdapter.setOnTaskOptionsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.task_edit_menu_2, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int i = item.getItemId();
                        // Saves the task id now so the later dialog result knows which task to
                        // change.
                        currentTaskId = v.getTag().toString();
                        if (i == R.id.action_assigned_to) {
                            onPerformerClicked();
                            return true;
                        } else if (i == R.id.action_change_status) {
                            callStatusDialog();
                            return true;
                        } else {
                            return onMenuItemClick(item);
                        }
                    }
                });
                popup.show();
            }
        });


        mTaigaTaskboardExpandableListAdapter.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens task creation for this project, the story id from the tag and this
                // milestone; all three strings must parse as integers. The new task appears when
                // onResume reloads.
                startActivity(TaigaAddTaskActivity.newIntent(getContext(), Integer.valueOf(mProjectId), Integer.valueOf(v.getTag().toString()), Integer.valueOf(mMilestoneId)));
            }
        });

        swMyTasks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flipping the switch reloads either only the current user's tasks or everyone's.
                getInfo(isChecked);
            }
        });

        return view;
    }


    /**
     * Fetches all milestones of the project and picks the one whose id, compared as text, equals
     * mMilestoneId. The progress dialog shown here stays open until updateWatcherData succeeds or
     * a step fails.
     */
    private void getMilestone() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getMilestones(this.mProjectId, null, new TaigaCallback<List<Milestone>>(getActivity()) {
            @Override
            public void onSuccess(List<Milestone> list, Response response) {

                // Skips all UI work if the response arrives after the fragment was detached.
                if (!isAdded()) return;

                for (int i = 0; i < list.size(); i++) {
                    if (String.valueOf(list.get(i).getId()).equals(mMilestoneId)) {
                        mMilestone = list.get(i);
                        break;
                    }
                }

                if (mMilestone != null) {
                    // Header text: estimated start and finish converted from yyyy-MM-dd to
                    // dd-MM-yyyy, followed by closed and total points.
                    tvInfo.setText(DeprecatedUtils.fromHtml(String.format(getActivity().getString(R.string.title_milestones_info),
                            DateFormater.getFormatedDate(mMilestone.getEstimated_start(), "yyyy-MM-dd", "dd-MM-yyyy"),
                            DateFormater.getFormatedDate(mMilestone.getEstimated_finish(), "yyyy-MM-dd", "dd-MM-yyyy"),
                            mMilestone.getClosed_points(), mMilestone.getTotal_points())));
                    // Points are rounded to whole numbers for the bar; for example 12.6 total and
                    // 4.4 closed give a max of 13 and a progress of 4.
                    sprintProgress.setMax(Math.round(mMilestone.getTotal_points()));
                    sprintProgress.setProgress(Math.round(mMilestone.getClosed_points()));
                    setSubtitle(mMilestone.getName());
                }

                // Without a milestone id the chain stops here, so statuses, members and tasks are
                // not loaded.
                if (mMilestoneId == null) return;

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().intValue() == Integer.valueOf(mMilestoneId).intValue()) {
                        // Replaces the stories in place with those of the server's milestone, so
                        // stories added or moved since the fragment was created are shown.
                        mUserStoriesList.clear();
                        mUserStoriesList.addAll(list.get(i).getUser_stories());
                        break;
                    }
                }

                // Continues the load chain only after the story list is up to date.
                getTaskStatuses();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }


    private void getInfo(boolean isChecked) {

        showProgressDialog(R.string.please_wait);

        // A null owner id requests every task of the milestone; otherwise only tasks of the
        // logged-in user are requested.
        String ownerId = null;
        if (isChecked) {
            ownerId = String.valueOf(UserStore.getInstance().getTaigaUser().getId());
        } else {
            ownerId = null;
        }

        AppMain.getTaigaClient().getMilestoneTasks(mProjectId, mMilestoneId, ownerId,
                new TaigaCallback<List<Task>>(getActivity()) {
                    @Override
                    public void onSuccess(List<Task> list, Response response) {
                        closeProgressDialog();
                        // Replaces the whole task list, then regroups it under the stories.
                        taskList.clear();
                        taskList.addAll(list);
                        refreshList();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Rebuilds the groups by matching each task's user_story to a story id. With stories 5 and 7
     * and tasks pointing to 5, 5 and null, story 5 gets two tasks and story 7 an empty group.
     * Tasks with no story, or with a story not in the list, are not shown.
     */
    private void refreshList() {
        mExpandableUserStory.clear();
        for (int i = 0; i < mUserStoriesList.size(); i++) {
            ExpandableUserStory story = new ExpandableUserStory();
            story.setUserStory(mUserStoriesList.get(i));
            for (int j = 0; j < taskList.size(); j++) {
                // Skips tasks not linked to any story, since calling intValue on null would throw.
                if (taskList.get(j).getUser_story() == null) continue;
                if (mUserStoriesList.get(i).getId().intValue() == taskList.get(j).getUser_story().intValue()) {
                    story.getTasks().add(taskList.get(j));
                }
            }
            mExpandableUserStory.add(story);
        }
        mTaigaTaskboardExpandableListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // Reads the arguments set by newInstance; without arguments the ids and the story list
        // stay null.
        if (getArguments() != null) {
            mUserStoriesList = (List<UserStory>) getArguments().getSerializable(EXTRA_U_STORIES);
            mMilestoneId = getArguments().getString(EXTRA_MILESTONE);
            mProjectId = getArguments().getString(EXTRA_PROJECT);
        }
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_milestone_tasks_projects;
    }

    /**
     * Loads the project's task statuses and builds the name array for the status dialog, then
     * moves on to the members.
     */
    private void getTaskStatuses() {
        AppMain.getTaigaClient().getTaskStatuses(Integer.valueOf(mProjectId), new TaigaCallback<List<TaskStatus>>(getActivity()) {
            @Override
            public void onSuccess(List<TaskStatus> list, Response response) {
                taskStatusesList.clear();
                taskStatusesList.addAll(list);

                statuses = new String[taskStatusesList.size()];

                for (int i = 0; i < taskStatusesList.size(); i++) {
                    statuses[i] = taskStatusesList.get(i).getName();
                }

                updateWatcherData();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Looks up the task for currentTaskId, keeping the last match, because its version is sent
     * along with the new status id. selectedItem indexes taskStatusesList, which matches the
     * statuses array shown in the dialog.
     */
    private void updateStatus(int selectedItem) {
        Task task = null;
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getId().intValue() == Integer.valueOf(currentTaskId).intValue()) {
                task = taskList.get(i);
            }
        }
        if (task != null) {
            AppMain.getTaigaClient().updateTaskStatus(currentTaskId, String.valueOf(taskStatusesList.get(selectedItem).getId()), String.valueOf(task.getVersion()), new TaigaCallback<Task>(getActivity()) {
                @Override
                public void onSuccess(Task task, Response response) {
                    // Reloads the header and the tasks so points and statuses show the change.
                    getMilestone();
                    getInfo(swMyTasks.isChecked());
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }


    /**
     * Shows performer choose
     */
    void onPerformerClicked() {
        // Passes a copy of the member list, so the dialog works on its own list; the result comes
        // back with CODE_PERFORMER.
        DeveloperListDialogFrament df = DeveloperListDialogFrament.newInstance(new ArrayList<>(mProjectMembersList), getString(R.string.title_assign_to));
        df.setTargetFragment(this, CODE_PERFORMER);
        df.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    private void callStatusDialog() {
        // Uses the names built in getTaskStatuses; statuses is only set once that call has
        // succeeded.
        ListDialogFragment statusDialog = ListDialogFragment.getInstance(statuses, getString(R.string.title_select_status));
        statusDialog.setTargetFragment(this, CODE_STATUS);
        statusDialog.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    /**
     * Loads the project members and closes the progress dialog opened in getMilestone, then starts
     * the task load that ends the chain.
     */
    private void updateWatcherData() {
        AppMain.getTaigaClient().getProject(Integer.valueOf(mProjectId), new TaigaCallback<ProjectMembers>(getActivity()) {
            @Override
            public void onSuccess(ProjectMembers responce, Response response) {

                if (!isAdded()) return;

                closeProgressDialog();
                mProjectMembersList.clear();
                // A placeholder member with only a display name goes in at index 0, so the assign
                // dialog offers "not assigned" as its first choice.
                ProjectMembers mProjectMembers = new ProjectMembers();
                ProjectMembers.Member member = mProjectMembers.new Member();
                member.setFull_name_display(getString(R.string.title_not_assigned));
                mProjectMembersList.add(member);
                mProjectMembersList.addAll(responce.getMembers());
                getInfo(swMyTasks.isChecked());
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Sets or clears the assignee on the cached task object and sends the whole task to the
     * server. If no task matches currentTaskId, the progress dialog is closed and no request is
     * made.
     */
    private void updatePerformer(int id) {
        showProgressDialog(R.string.please_wait);
        Task task = null;
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getId().intValue() == Integer.valueOf(currentTaskId).intValue()) {
                task = taskList.get(i);
            }
        }

        if (task != null) {
            // An id of 0 means no assignee and is sent as null.
            if(id == 0) {
                task.setAssigned_to(null);
            } else {
                task.setAssigned_to(id);
            }

            AppMain.getTaigaClient().updateTask(Integer.valueOf(currentTaskId), task, new TaigaCallback<Task>(getActivity()) {
                @Override
                public void onSuccess(Task task, Response response) {
                    closeProgressDialog();
                    getMilestone();
                    getInfo(swMyTasks.isChecked());
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });

        } else {
            closeProgressDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled dialogs and results without data are ignored; the position defaults to 0 when
        // the extra is missing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            int selectedItem = 0;
            switch (requestCode) {
                case CODE_PERFORMER:
                    selectedItem = data.getIntExtra("extra_selected_item", 0);
                    // The position maps into mProjectMembersList, so position 0 is the placeholder
                    // entry.
                    int  id = mProjectMembersList.get(selectedItem).getId();
                    updatePerformer(id);
                    break;
                case CODE_STATUS:
                    selectedItem = data.getIntExtra("extra_selected_item", 0);
                    updateStatus(selectedItem);
                    break;
            }
        }
    }
}
