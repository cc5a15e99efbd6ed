/*
 * Shows a project's sprints as an expandable list, with each sprint's user stories as child rows,
 * and lets the user move stories between sprints, remove them from a sprint, add backlog stories,
 * edit sprints and delete them. loadMilestones() fetches the sprints, createDisplayList() turns
 * them into rows for the adapter, and getUserStories() then fetches the project's stories for the
 * add-story picker. Popup menus record the chosen story or sprint id in a field before opening a
 * dialog. onActivityResult() reads that id back when the dialog reports its choice, sends an
 * update, and reloads the list.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaAddSprintActivity;
import de.drarator.taiga.activities.Taiga.TaigaDnDTaskboardActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.adapters.MilestonesAdapter;
import de.drarator.taiga.adapters.TaigaMilestonesExpandableListAdapter;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.CustomAdapterDialogFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.fragments.dialogs.MultipleChoiseDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.ExpandableListItem;
import de.drarator.taiga.pojo.taigaQhash.Milestone;
import de.drarator.taiga.pojo.taigaQhash.MilestoneView;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.pojo.taigaQhash.UserStoryView;
import de.drarator.taiga.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class TaigaMilestonesFragment extends SuperFragment {

    /**
     * Argument key written by newInstance() and read back in onAttachFragment().
     */
    private static final String EXTRA_PROJECT_ID = "extra_project_id";
    @BindView(R.id.lvSprints)
    ExpandableListView mListView;
    @BindView(R.id.srLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Built in onCreateFragment() around displayList, so it draws whatever that list holds when
     * notified.
     */
    private TaigaMilestonesExpandableListAdapter mAdapter;
    /**
     * Sprints exactly as the server returned them; the sprint picker, the story lookups and the
     * ref-based click handling all read this list.
     */
    private List<Milestone> milestoneList;
    /**
     * Row model derived from milestoneList. The adapter holds this same instance, so it is only
     * cleared and refilled, never reassigned.
     */
    private List<MilestoneView> displayList;
    private static final String IS_CLOSED = "false";
    /**
     * Kept as a string and parsed with Integer.valueOf or parseInt wherever a call needs an int;
     * it stays "0" if the fragment has no arguments.
     */
    private String mProjectId = "0";
    /**
     * Set by the story popup menu before a dialog opens and read when the result arrives, so the
     * choice survives the round trip through the dialog.
     */
    private String currentUserStoryId = "";
    /**
     * Set the same way by the sprint popup menu; removeSprint() and addNewUS() use it as the
     * target sprint id.
     */
    private String currentMilestoneId = "";
    /**
     * Request codes let onActivityResult() tell which dialog is reporting back.
     */
    private final static int REQUEST_CODE_SPRINT = 110;
    private final static int REQUEST_CODE_USER_STORY = 111;
    /**
     * Parallel to sUserStories: the label at index i describes the story at index i, and the
     * add-story result relies on this.
     */
    private List<UserStory> mUserStories;
    /**
     * Stays null until the first getUserStories() call succeeds.
     */
    private String[] sUserStories;
    public final static int REQUEST_CODE_CHOISE = 112;


    /**
     * Creates the fragment with the project id in its arguments, so the id can be restored after
     * the fragment is recreated.
     */
    public static TaigaMilestonesFragment newInstance(String projectId) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_PROJECT_ID, projectId);

        TaigaMilestonesFragment fragment = new TaigaMilestonesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        milestoneList = new ArrayList<>();
        displayList = new ArrayList<>();
        mUserStories = new ArrayList<>();


        mAdapter = new TaigaMilestonesExpandableListAdapter(getContext(), displayList);

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_taiga_milestones;
    }

    @Override
    public View onCreateViewFragment(View view) {
        setSubtitle(getString(R.string.title_milestones));
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(view.findViewById(android.R.id.empty));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMilestones();
                mRefreshLayout.setRefreshing(false);
            }
        });


        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // tag format: "<milestoneId>;<milestoneName>"
                String[] clicked = view.getTag().toString().split(";");

                startActivity(TaigaDnDTaskboardActivity.newIntent(TaigaMilestonesFragment.this.getActivity(),
                        Integer.valueOf(
                                clicked[0]), clicked[1]));
            }
        });

        mAdapter.setOnUSClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 0; i < milestoneList.size(); i++) {
                    for (int j = 0; j < milestoneList.get(i).getUser_stories().size(); j++) {
                        String refstring = String.valueOf(milestoneList.get(i).getUser_stories().get(j).getRef());
                        if (refstring.equals(view.getTag().toString()))
                            startActivity(TaigaMilestonesUserstoriesActivity.newIntent(TaigaMilestonesFragment.this.getActivity(),
                                    milestoneList.get(i).getUser_stories().get(j)));
                    }
                }
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false keeps the default expand and collapse; the listener only turns
                // the arrow icon.
                StaticMethod.rotateBackTriangle((ImageView) v.findViewById(R.id.imgArrow));
                return false;
            }
        });

        mAdapter.setOnOptionsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_sprint_userstory, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();
                        // The tag holds the user story id that moveToSprint() and releaseUS()
                        // compare against.
                        currentUserStoryId = view.getTag().toString();

                        if (id == R.id.action_move_to_sprint) {

                            // The story is only moved once the sprint dialog reports back with
                            // REQUEST_CODE_SPRINT.
                            callSprintDialog();
                            return true;
                        } else if (id == R.id.action_remove_from_sprint) {

                            releaseUS();
                            return true;
                        }
                        return onMenuItemClick(item);
                    }
                });

                popupMenu.show();
            }
        });

        mAdapter.setOnGroupOptionsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_sprint, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();
                        // The tag holds the sprint id, used by add-story, edit and delete alike.
                        currentMilestoneId = view.getTag().toString();

                        if (id == R.id.action_add_us) {

                            onAddStoryClicked();
                            return true;
                        } else if (id == R.id.action_edit_sprint) {

                            // Integer.valueOf throws NumberFormatException if either id string is
                            // not numeric.
                            startActivity(TaigaAddSprintActivity.newIntent(getActivity(), Integer.valueOf(mProjectId),
                                    Integer.valueOf(currentMilestoneId)));
                            return true;
                        } else if (id == R.id.action_remove) {

                            // Deleting waits for confirmation, which arrives as
                            // REQUEST_CODE_CHOISE.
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

    /**
     * Deletes the sprint in currentMilestoneId and, on success, reloads the list; the reload's own
     * callbacks close the progress dialog.
     */
    private void removeSprint() {

        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().deleteMilestone(Integer.valueOf(currentMilestoneId), new TaigaCallback<Void>(getActivity()) {
            @Override
            public void onSuccess(Void aVoid, Response response) {

                loadMilestones();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }


    /**
     * Offers the labels built in getUserStories(); the picked index comes back with
     * REQUEST_CODE_USER_STORY.
     */
    void onAddStoryClicked() {

        ListDialogFragment fragment = ListDialogFragment.getInstance(sUserStories, getString(R.string.title_select_user_story));
        fragment.setTargetFragment(TaigaMilestonesFragment.this, REQUEST_CODE_USER_STORY);
        fragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    /**
     * The adapter lists milestoneList in order, so the position the dialog reports is an index
     * into milestoneList.
     */
    private void callSprintDialog() {

        CustomAdapterDialogFragment fragment = CustomAdapterDialogFragment.newInstance(getString(R.string.title_select_sprint));
        MilestonesAdapter mMilestonesAdapter = new MilestonesAdapter(getActivity(), milestoneList);
        fragment.setAdapter(mMilestonesAdapter);
        fragment.setTargetFragment(TaigaMilestonesFragment.this, REQUEST_CODE_SPRINT);
        fragment.show(getActivity().getSupportFragmentManager(), "CustomAdapterDialogFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed dialogs are ignored, leaving the recorded ids untouched.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_SPRINT:
                    if (data != null) {
                        // A missing extra defaults to 0, which selects the first sprint.
                        int position = data.getIntExtra("extra_selected_item_position", 0);
                        Integer milestoneId = milestoneList.get(position).getId();
                        moveToSprint(milestoneId);
                    }
                    break;
                case REQUEST_CODE_USER_STORY:
                    if (data != null) {
                        // The position indexes mUserStories because sUserStories was built in the
                        // same order.
                        int position = data.getIntExtra("extra_selected_item", 0);
                        int milestoneId = mUserStories.get(position).getId();
                        addNewUS(milestoneId);
                    }
                    break;
                // The confirmation carries no data; only the OK result code matters.
                case REQUEST_CODE_CHOISE:
                    removeSprint();
                    break;
            }
        }
    }

    /**
     * Finds the story in mUserStories whose id equals the argument, keeping the last match, and
     * assigns it to the sprint in currentMilestoneId. If no story matches, nothing is sent. On
     * success it reloads the sprints and asks the parent backlog to refresh, since the story has
     * left the backlog.
     */
    private void addNewUS(int milestoneId) {
        UserStory currentUserStory = null;
        for (int i = 0; i < mUserStories.size(); i++) {
            if (mUserStories.get(i).getId() == milestoneId) {
                currentUserStory = mUserStories.get(i);
            }
        }
        if (currentUserStory != null) {
            currentUserStory.setMilestone(Integer.valueOf(currentMilestoneId));
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().updateUserStory(currentUserStory.getId(),
                    currentUserStory, new TaigaCallback<UserStory>(getActivity()) {
                        @Override
                        public void onSuccess(UserStory us, Response response) {
                            closeProgressDialog();
                            loadMilestones();
                            // The parent fragment must be a TaigaBacklogFragment; any other parent
                            // makes this cast throw.
                            TaigaBacklogFragment backlogFragment = (TaigaBacklogFragment) getParentFragment();
                            backlogFragment.updateUserStories();
                        }

                        @Override
                        public void onFailure() {
                            closeProgressDialog();
                        }
                    });
        }
    }

    /**
     * Searches only stories that already belong to a loaded sprint, matching ids against
     * currentUserStoryId and keeping the last match. It then sends the story with milestone i and
     * reloads on success.
     */
    private void moveToSprint(Integer i) {
        UserStory currentUserStory = null;
        for (int j = 0; j < milestoneList.size(); j++) {
            for (int k = 0; k < milestoneList.get(j).getUser_stories().size(); k++) {
                if (milestoneList.get(j).getUser_stories().get(k).getId().intValue() == Integer.valueOf(currentUserStoryId).intValue())
                    currentUserStory = milestoneList.get(j).getUser_stories().get(k);
            }
        }
        if (currentUserStory != null) {
            currentUserStory.setMilestone(i);
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().updateUserStory(currentUserStory.getId(),
                    currentUserStory, new TaigaCallback<UserStory>(getActivity()) {
                        @Override
                        public void onSuccess(UserStory us, Response response) {
                            closeProgressDialog();
                            loadMilestones();
                        }

                        @Override
                        public void onFailure() {
                            closeProgressDialog();
                        }
                    });
        }
    }

    /**
     * Clears the story's milestone to take it out of its sprint. On success it refreshes both this
     * list and the parent backlog, where the story reappears.
     */
    private void releaseUS() {
        UserStory currentUserStory = null;
        for (int j = 0; j < milestoneList.size(); j++) {
            for (int k = 0; k < milestoneList.get(j).getUser_stories().size(); k++) {
                if (milestoneList.get(j).getUser_stories().get(k).getId().intValue() == Integer.valueOf(currentUserStoryId).intValue())
                    currentUserStory = milestoneList.get(j).getUser_stories().get(k);
            }
        }
        if (currentUserStory != null) {
            currentUserStory.setMilestone(null);
            showProgressDialog(R.string.please_wait);
            AppMain.getTaigaClient().updateUserStory(currentUserStory.getId(),
                    currentUserStory, new TaigaCallback<UserStory>(getActivity()) {
                        @Override
                        public void onSuccess(UserStory us, Response response) {
                            closeProgressDialog();
                            loadMilestones();
                            TaigaBacklogFragment backlogFragment = (TaigaBacklogFragment) getParentFragment();
                            backlogFragment.updateUserStories();
                        }

                        @Override
                        public void onFailure() {
                            closeProgressDialog();
                        }
                    });
        }
    }

    /**
     * Returns the story list of the sprint whose id equals the parsed string, or a new empty list
     * if none matches. A non-numeric string throws NumberFormatException.
     */
    private List<UserStory> getStories(String position) {
        for (int i = 0; i < milestoneList.size(); i++) {
            if (milestoneList.get(i).getId().equals(Integer.valueOf(position))) {
                return milestoneList.get(i).getUser_stories();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows sprints added or edited in TaigaAddSprintActivity once
        // the user returns.
        loadMilestones();
    }

    private void callChoiseDialog() {

        MultipleChoiseDialogFragment fragment = MultipleChoiseDialogFragment.getInstance(getString(R.string.title_accept_delete),
                getString(R.string.title_delete), getString(R.string.cancel));
        fragment.setTargetFragment(TaigaMilestonesFragment.this, REQUEST_CODE_CHOISE);
        fragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Chains two requests: the sprints first, then, from the success callback, the project's user
     * stories. Both failure paths only close the progress dialog, so the previous data stays on
     * screen.
     */
    public void loadMilestones() {

        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getMilestones(mProjectId,
                null, new TaigaCallback<List<Milestone>>(getActivity()) {
                    @Override
                    public void onSuccess(List<Milestone> milestones, Response response) {
                        closeProgressDialog();
                        // Refilling in place keeps the same list instance that any
                        // MilestonesAdapter built in callSprintDialog() also holds.
                        milestoneList.clear();
                        milestoneList.addAll(milestones);

                        createDisplayList();
                        mAdapter.notifyDataSetChanged();
                        getUserStories();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Rebuilds displayList from milestoneList. A sprint with stories A and B gets children [A, B,
     * options row], and a sprint with no stories gets [placeholder, options row], so every sprint
     * ends with an options row that carries its id and name.
     */
    private void createDisplayList() {

        displayList.clear();
        for (int i = 0; i < milestoneList.size(); i++) {

            MilestoneView milestoneView = new MilestoneView();
            milestoneView.setId(milestoneList.get(i).getId());
            milestoneView.setClosed_points(milestoneList.get(i).getClosed_points());
            milestoneView.setEstimated_finish(milestoneList.get(i).getEstimated_finish());
            milestoneView.setEstimated_start(milestoneList.get(i).getEstimated_start());
            milestoneView.setName(milestoneList.get(i).getName());
            milestoneView.setTotal_points(milestoneList.get(i).getTotal_points());
            for (int j = 0; j < milestoneList.get(i).getUser_stories().size(); j++) {
                UserStoryView userStoryView = new UserStoryView();
                userStoryView.setAssignedTo(milestoneList.get(i).getUser_stories().get(j)
                        .getAssigned_to());
                userStoryView.setId(milestoneList.get(i).getUser_stories().get(j).getId());
                userStoryView.setRef(milestoneList.get(i).getUser_stories().get(j).getRef());
                userStoryView.setSubject(milestoneList.get(i).getUser_stories().get(j).getSubject());
                userStoryView.setTotal_points(milestoneList.get(i).getUser_stories().get(j).getTotal_points());
                userStoryView.setExtraInfoAssignedTo(milestoneList.get(i).getUser_stories().get(j)
                        .getAssigned_to_extra_info());
                milestoneView.getExpandableListInterfaces().add(userStoryView);

                // the milestone options row follows the last user story
                if ((j + 1) == (milestoneList.get(i).getUser_stories().size())) {
                    ExpandableListItem milestoneOption = new ExpandableListItem();
                    milestoneOption.setId(milestoneList.get(i).getId());
                    milestoneOption.setMilestoneName(milestoneList.get(i).getName());
                    milestoneView.getExpandableListInterfaces().add(milestoneOption);
                }
            }
            // a milestone without user stories gets a placeholder row (id -1) and the options row
            if (milestoneView.getExpandableListInterfaces().size() == 0) {
                UserStoryView userStoryView = new UserStoryView();
                userStoryView.setId(-1);
                milestoneView.getExpandableListInterfaces().add(userStoryView);
                ExpandableListItem milestoneOption = new ExpandableListItem();
                milestoneOption.setId(milestoneList.get(i).getId());
                milestoneOption.setMilestoneName(milestoneList.get(i).getName());
                milestoneView.getExpandableListInterfaces().add(milestoneOption);
            }
            displayList.add(milestoneView);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null)
            mProjectId = getArguments().getString(EXTRA_PROJECT_ID);
    }

    @OnClick(R.id.btnFab)
    void onFabClicked() {
        // parseInt throws if mProjectId is null or not numeric; here only the project id is
        // passed, whereas editing also passes a sprint id.
        startActivity(TaigaAddSprintActivity.newIntent(getActivity(), Integer.parseInt(mProjectId)));
    }

    /**
     * Loads the project's user stories for the add-story picker and rebuilds sUserStories to match
     * them index for index.
     */
    private void getUserStories() {

        showProgressDialog(R.string.please_wait);
        // With no project id, no request is sent and the previous stories and labels are kept.
        if (mProjectId == null)
            return;

        AppMain.getTaigaClient().getUserStories(null, Integer.valueOf(mProjectId),
                true, null, null
                , null, new TaigaCallback<List<UserStory>>(getActivity()) {
                    @Override
                    public void onSuccess(List<UserStory> userStories, Response response) {
                        closeProgressDialog();
                        mUserStories.clear();
                        mUserStories.addAll(userStories);

                        sUserStories = new String[mUserStories.size()];
                        for (int i = 0; i < mUserStories.size(); i++) {

                            // Each label has the form "#ref | subject | points". Ref 12, subject
                            // "Login" and empty points give "#12 | Login | ?".
                            sUserStories[i] =
                                    "#" + mUserStories.get(i).getRef() +
                                            " | " + mUserStories.get(i).getSubject() +
                                            " | " + (TextUtils.isEmpty(mUserStories.get(i).getTotal_points()) ? "?" : mUserStories.get(i).getTotal_points());
                        }
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }

}
