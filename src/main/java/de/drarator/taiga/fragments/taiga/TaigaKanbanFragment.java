/*
 * Shows a project's user stories in an expandable list with one group per user story status, and
 * lets the user add stories, open a story, and change a story's status or assignee. Each onResume
 * runs a reload chain: getProject loads statuses and members, then getUserStories loads the
 * stories, then getStatuses loads a second status list, builds the names shown in the status
 * dialog and rebuilds the groups in updateList. The options popup records the story id from the
 * clicked view's tag in currentUserStoryId and opens a list dialog targeted at this fragment. The
 * index the dialog returns comes back through onActivityResult, is mapped to a status or member id
 * and sent to the server, and the whole chain reloads on success.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.BindView;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaAddUserStoryActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.adapters.TaigaKanbanExpandableAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.KanbanExpandableItem;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.USStatus;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.pojo.taigaQhash.UserStoryStatus;
import de.drarator.taiga.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

@Deprecated
public class TaigaKanbanFragment extends SuperFragment {

    /**
     * The two request codes tell onActivityResult which dialog produced a result.
     */
    public static final int REQUEST_CODE_STATUS = 113;
    private static final int CODE_PERFORMER = 114;

    @BindView(R.id.elvKanban)
    ExpandableListView elvKanban;

    /**
     * Statuses from the project response; they define the groups and their order in updateList.
     */
    private List<USStatus> mUSStatuses;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
     * seeing the same list object.
     */
    private List<KanbanExpandableItem> mItemList;
    private List<UserStory> mUserStories;

    private TaigaKanbanExpandableAdapter mTaigaKanbanExpandableAdapter;

    private Integer mProjectId;

    /**
     * Statuses from the separate status request; the statuses array is built from it in the same
     * order, so a position picked in the status dialog is also a position in this list.
     */
    private List<UserStoryStatus> userStoryStatusesList;
    private String[] statuses;
    private int status = 0;
    private List<ProjectMembers.Member> mProjectMembersList;

    /**
     * Id of the story whose options popup was used most recently, kept as text and parsed to an
     * integer when stories are matched.
     */
    private String currentUserStoryId = "";

    public static TaigaKanbanFragment newInstance(Integer projectId) {
        Bundle args = new Bundle();
        args.putInt("project_id", projectId);
        TaigaKanbanFragment fragment = new TaigaKanbanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Created once and only cleared and refilled afterwards, because the adapter and the
        // listeners keep references to these objects.
        mItemList = new ArrayList<>();
        mUserStories = new ArrayList<>();
        mUSStatuses = new ArrayList<>();
        userStoryStatusesList = new ArrayList<>();
        mProjectMembersList = new ArrayList<>();
        mTaigaKanbanExpandableAdapter = new TaigaKanbanExpandableAdapter(getActivity(),  mItemList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from the add-story or story screen shows
        // fresh data.
        getProject();
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_taiga_kanban;
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        elvKanban.setAdapter(mTaigaKanbanExpandableAdapter);
        mTaigaKanbanExpandableAdapter.setOnOptionsClicked(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PopupMenu popup = new PopupMenu(getActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.task_edit_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int i = item.getItemId();
                        // The options view's tag holds the story id; it is stored before opening
                        // either dialog so the later result can be tied to this story.
                        currentUserStoryId = view.getTag().toString();
                        if (i == R.id.action_assigned_to) {
                            onPerformerClicked();
                            return true;
                        } else if (i == R.id.action_change_status) {
                            callStatusDialog();
                            return true;
                        }
                        return onMenuItemClick(item);
                    }
                });
                popup.show();
            }
        });
        mTaigaKanbanExpandableAdapter.setOnAddClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the project id and the clicked view's tag, both as strings, to the
                // add-story screen.
                startActivity(TaigaAddUserStoryActivity.newIntent(getActivity(),
                        String.valueOf(mProjectId), view.getTag().toString()));
            }
        });
        mTaigaKanbanExpandableAdapter.setOnParentClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Linear search by id parsed from the tag; if several stories match, the last one
                // wins, and with no match nothing opens.
                UserStory currentUserStory = null;
                for (int i = 0; i < mUserStories.size(); i++) {
                    if(mUserStories.get(i).getId().intValue() == Integer.valueOf(view.getTag().toString()).intValue()) {
                        currentUserStory = mUserStories.get(i);
                    }
                }
                if(currentUserStory != null) {
                    startActivity(TaigaMilestonesUserstoriesActivity.newIntent(getActivity(), currentUserStory));
                }
            }
        });
        elvKanban.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The arrow is rotated according to the state before the click; returning false
                // lets the list carry out its normal expand or collapse.
                ImageView imageView = (ImageView) v.findViewById(R.id.imgArrow);
                if (elvKanban.isGroupExpanded(groupPosition)) {
                    StaticMethod.rotateBackTriangle(imageView);
                } else {
                    StaticMethod.rotateTriangle(imageView);
                }
                return false;
            }
        });
        return rootView;
    }


    @Override
    public void onAttachFragment(Activity activity) {
        if(getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent.
            mProjectId = getArguments().getInt("project_id");
        }
    }

    private void getProject() {
        showProgressDialog(R.string.please_wait);
        // Starts the reload chain. The progress dialog opened here is closed by getStatuses on
        // success, or by the failure handlers of getProject, getUserStories and getStatuses.
        AppMain.getTaigaClient().getProject(mProjectId,
                new TaigaCallback<ProjectMembers>(getActivity()) {
                    @Override
                    public void onSuccess(ProjectMembers projectItem, Response response) {
                        mUSStatuses.clear();
                        mUSStatuses.addAll(projectItem.getUs_statuses());
                        mProjectMembersList.clear();
                        mProjectMembersList.addAll(projectItem.getMembers());
                        // The next step uses the id from the response, not mProjectId; getStatuses
                        // later uses mProjectId.
                        getUserStories(projectItem.getId());
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }

    private void getUserStories(Integer projectId) {
        AppMain.getTaigaClient().getUserStoriesKanban(1, projectId, null,
                new TaigaCallback<List<UserStory>>(getActivity()) {
                    @Override
                    public void onSuccess(List<UserStory> userStories, Response response) {
                        mUserStories.clear();
                        mUserStories.addAll(userStories);
                        getStatuses();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Builds one group per project status, in project order, and puts each story in the group
     * whose status id equals the story's status. A story whose status matches no group is left
     * out. The work is statuses times stories comparisons: for example, 4 statuses and 25 stories
     * give 100 checks.
     */
    private void updateList() {
        mItemList.clear();
        mTaigaKanbanExpandableAdapter.notifyDataSetChanged();
        for(int i = 0; i < mUSStatuses.size(); i++) {
            KanbanExpandableItem item = new KanbanExpandableItem();
            item.setUSStatus(mUSStatuses.get(i));
            for(int j = 0; j < mUserStories.size(); j++) {
                if(mUSStatuses.get(i).getId().equals(mUserStories.get(j).getStatus())) {
                    item.getUserStories().add(mUserStories.get(j));
                }
            }
            mItemList.add(item);
        }
        mTaigaKanbanExpandableAdapter.notifyDataSetChanged();
    }

    private void getStatuses() {
        AppMain.getTaigaClient().getUStoryStatuses(mProjectId, new TaigaCallback<List<UserStoryStatus>>(getActivity()) {
            @Override
            public void onSuccess(List<UserStoryStatus> userStoryStatuses, Response response) {
                closeProgressDialog();
                userStoryStatusesList.clear();
                userStoryStatusesList.addAll(userStoryStatuses);
                // Names are copied in list order, so dialog position i refers to
                // userStoryStatusesList.get(i). For example, choosing the third entry sends the id
                // of the third status from that list.
                statuses = new String[userStoryStatusesList.size()];
                for(int i = 0; i < userStoryStatusesList.size(); i++) {
                    statuses[i] = userStoryStatusesList.get(i).getName();
                }
                updateList();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    void onPerformerClicked() {
        // A copy of the members is given to the dialog, but the returned position is resolved
        // against mProjectMembersList in onActivityResult, so both must still be in the same
        // order.
        DeveloperListDialogFrament dialog = DeveloperListDialogFrament.newInstance(new ArrayList<>(mProjectMembersList),
                getString(R.string.title_assign_to));
        // The target fragment and request code let the dialog's result reach onActivityResult
        // here.
        dialog.setTargetFragment(this, CODE_PERFORMER);
        dialog.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    private void callStatusDialog() {
        ListDialogFragment dialogFragment = ListDialogFragment.getInstance(statuses, getString(R.string.title_select_status));
        dialogFragment.setTargetFragment(this, REQUEST_CODE_STATUS);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are used only when they are OK and carry data; a missing extra defaults to
        // position 0, which is the first status or member.
        if(resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_STATUS:
                    // Passes a list position; updateStatus turns it into a status id.
                    updateStatus(data.getIntExtra("extra_selected_item", 0));
                    break;
                case CODE_PERFORMER:
                    int performer;
                    // Unlike the status case, the position is turned into a member id here before
                    // the update call.
                    performer = mProjectMembersList.get(data.getIntExtra("extra_selected_item", 0)).getId();
                    updatePerformer(performer);
            }
        }
    }


    /**
     * The statusId parameter is a position in userStoryStatusesList, not a status id; the real id
     * is looked up when the request is built.
     */
    private void updateStatus(int statusId) {
        UserStory userStory = null;
        for(int i = 0; i < mUserStories.size(); i++) {
            if(mUserStories.get(i).getId().intValue() == Integer.valueOf(currentUserStoryId).intValue()) {
                userStory = mUserStories.get(i);
            }
        }
        if(userStory != null) {
            // The story's current version is sent along with its id and the new status id.
            AppMain.getTaigaClient().updateUserStoryStatus(userStory.getId(), userStoryStatusesList.get(statusId).getId(),
                    userStory.getVersion(), new TaigaCallback<UserStory>(getActivity()) {
                        @Override
                        public void onSuccess(UserStory userStory, Response response) {
                            // Success reloads the whole chain through getProject, which shows its
                            // own progress dialog; this update shows none while running.
                            getProject();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        }
    }

    private void updatePerformer(int performerId) {
        UserStory userStory = null;
        for(int i = 0; i < mUserStories.size(); i++) {
            if(mUserStories.get(i).getId().intValue() == Integer.valueOf(currentUserStoryId).intValue()) {
                userStory = mUserStories.get(i);
            }
        }
        if(userStory != null) {
            // Unlike updateStatus, this shows a progress dialog during the request; on success it
            // closes it before getProject opens another.
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().updateUserStoryPerformer(userStory.getId(), performerId,
                    userStory.getVersion(), new TaigaCallback<UserStory>(getActivity()) {
                        @Override
                        public void onSuccess(UserStory userStory, Response response) {
                            closeProgressDialog();
                            getProject();
                        }

                        @Override
                        public void onFailure() {
                            closeProgressDialog();
                        }
                    });
        }
    }
}
