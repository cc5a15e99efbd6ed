/*
 * Collects a title, description and privacy flag for a new Taiga project and sends either a create
 * or a duplicate request, depending on the type string passed in through newInstance. In duplicate
 * mode the project button is shown and the user's projects are loaded into projectsList and
 * projectNames. Picking one through ListDialogFragment returns an index to onActivityResult, which
 * loads that project's members into membersList for the RecyclerView. Proceed validates both text
 * fields and builds a parameter map from getBaseParams plus either a template id or the selected
 * member ids. On success it opens TaigaMainActivity with the new project id and finishes the host
 * activity.
 */
package de.drarator.taiga.fragments.taiga.add_project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.adapters.DuplicateProjectTeamMemberAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.interfaces.TeamMemberInterface;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Project;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.ProjectSettings;
import de.drarator.taiga.pojo.taigaQhash.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class CreateProjectFragment extends SuperFragment {
    /**
     * Type values carried under TYPE_EXTRA; onProceedClicked switches on them, and only
     * TYPE_DUPLICATE shows the project button and loads projects.
     */
    public static final String TYPE_SCRUM = "scrum";
    public static final String TYPE_KANBAN = "kanban";
    public static final String TYPE_DUPLICATE = "duplicate";

    /**
     * Bundle key under which newInstance stores the type and onCreateFragment reads it back.
     */
    public static String TYPE_EXTRA = "project_type";

    @BindView(R.id.llInvitations)
    LinearLayout llInvitations;
    @BindView(R.id.llProceed)
    LinearLayout llProceed;
    @BindView(R.id.btnProject)
    Button btnProject;
    @BindView(R.id.rvMemberList)
    RecyclerView rvMemberList;
    @BindView(R.id.etTitle)
    EditText etTitle;
    @BindView(R.id.etDescription)
    EditText etDescription;
    /**
     * Bound to the view with id scLooking; its checked state is sent as is_private.
     */
    @BindView(R.id.scLooking)
    SwitchCompat scPrivate;
    User me;
    /**
     * Held per instance, and set by onCreateFragment from the argument bundle.
     */
    String type;
    private LinearLayoutManager linearLayoutManager;
    private DuplicateProjectTeamMemberAdapter mAdapter;
    /**
     * Shared with mAdapter, so it is cleared and refilled in place rather than replaced, followed
     * by notifyDataSetChanged. Its entries are cast to ProjectMembers.Member wherever they are
     * read, so only such members may be added.
     */
    private List<TeamMemberInterface> membersList;
    /**
     * projectNames holds the names in the same order as projectsList, so the index the dialog
     * returns selects the matching Project; projectNames stays null until getProjects succeeds.
     */
    private List<Project> projectsList;
    private String[] projectNames;

    /**
     * Request code that routes the project dialog's result back to onActivityResult.
     */
    static private final int SELECT_PROJECT = 111;
    /**
     * Index into projectsList, -1 while no project has been chosen; duplicateProject refuses to
     * send anything while it is -1.
     */
    private int selectedProject = -1;

    /**
     * The type goes into the arguments bundle rather than a field, so it is still there when the
     * fragment is recreated.
     */
    public static CreateProjectFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(TYPE_EXTRA, type);
        CreateProjectFragment fragment = new CreateProjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_create_project;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Read before any view exists; onCreateViewFragment and onProceedClicked both call methods
        // on type and rely on it being set here.
        type = getArguments().getString(TYPE_EXTRA);
        projectsList = new ArrayList<>();
        membersList = new ArrayList<>();
        // The adapter is built over the still-empty list so onCreateViewFragment can attach it to
        // the RecyclerView at once.
        mAdapter = new DuplicateProjectTeamMemberAdapter(getContext(), membersList);
    }

    @Override
    public View onCreateViewFragment(View view) {
        setHasOptionsMenu(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvMemberList.setLayoutManager(linearLayoutManager);
        rvMemberList.setAdapter(mAdapter);

        // Toggles the selection of the member whose id is stored in the clicked view's tag
        mAdapter.setOnLeaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getId returns an Integer compared with equals, so the view's tag must be an
                // Integer of the same value to match; every matching member is flipped.
                for (int i = 0; i < membersList.size(); i++) {
                    ProjectMembers.Member member = (ProjectMembers.Member) membersList.get(i);
                    if(member.getId().equals(view.getTag())) {
                        member.setSelected(!member.getSelected());
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // In duplicate mode projects load as soon as the view is built, so the picker dialog has
        // names to show.
        if (type.equals(TYPE_DUPLICATE)) {
            btnProject.setVisibility(View.VISIBLE);
            getProjects();
        }

        return view;
    }

    /**
     * Stores the current user in me and closes the progress dialog; in duplicate mode it then
     * calls getProjects.
     */
    private void getMyInfo() {
        AppMain.getTaigaClient().getMe(new TaigaCallback<User>(getActivity()) {
            @Override
            public void onSuccess(User me, Response response) {
                CreateProjectFragment.this.me = me;
                closeProgressDialog();
                if (type.equals(TYPE_DUPLICATE)) getProjects();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Returns the ids of members whose selected flag is on, in list order; the list is empty when
     * nothing is selected or no project's team has loaded.
     */
    private List<Integer> getSelectedMembers() {
        List<Integer> ids = new ArrayList<>();
        for(int i = 0; i < membersList.size(); i ++) {
            if(((ProjectMembers.Member) membersList.get(i)).getSelected()) {
                ids.add(((ProjectMembers.Member) membersList.get(i)).getId());
            }
        }
        return ids;
    }

    private void getProjects() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getProjects(UserStore.getInstance().getTaigaUser().getId(), "memberships__user_order", new TaigaCallback<List<Project>>(getActivity()) {
            @Override
            public void onSuccess(List<Project> projects, Response response) {
                // Clears and refills the existing list, then rebuilds projectNames in the same
                // order, e.g. three projects give a three-element array whose entry 2 is the name
                // of projectsList.get(2).
                CreateProjectFragment.this.projectsList.clear();
                CreateProjectFragment.this.projectsList.addAll(projects);
                projectNames = new String[projectsList.size()];
                for (int i = 0; i < projectsList.size(); i++) {
                    projectNames[i] = projectsList.get(i).getName();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                showToast(R.string.error_server);
            }
        });
    }

    private void getTeam() {
        showProgressDialog(R.string.please_wait);
        // Loads the chosen project's settings by its slug; selectedProject must already hold a
        // valid index into projectsList.
        AppMain.getTaigaClient().getProjectBySlug(projectsList.get(selectedProject).getSlug(), new TaigaCallback<ProjectSettings>(getActivity()) {
            @Override
            public void onSuccess(ProjectSettings projectSettings, Response response) {
                CreateProjectFragment.this.membersList.clear();
                // Every member except the current user is preselected for the new project
                for (int i = 0; i < projectSettings.getMembers().size(); i++) {
                    // The logged-in user is skipped by id, so a project with members A, B and the
                    // user yields membersList A and B, both selected.
                    if (!((ProjectMembers.Member) projectSettings.getMembers().get(i)).getId().equals(UserStore.getInstance().getTaigaUser().getId())) {
                        ProjectMembers.Member member = (ProjectMembers.Member) projectSettings.getMembers().get(i);
                        member.setSelected(true);
                        CreateProjectFragment.this.membersList.add(member);
                    }
                }
                // Hides the invitation section when no other members remain to copy over.
                if (membersList.isEmpty() || membersList.size() == 0) {
                    llInvitations.setVisibility(View.GONE);
                } else {
                    llInvitations.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                closeProgressDialog();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                // On failure the whole host activity is closed, not only the progress dialog.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for SELECT_PROJECT is handled; the chosen position arrives as
        // extra_selected_item, and getIntExtra gives 0 when the extra is absent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PROJECT) {
                selectedProject = data.getIntExtra("extra_selected_item", 0);
                // The button shows the chosen project's name before its members are fetched.
                btnProject.setText(projectsList.get(selectedProject).getName());
                if (selectedProject != -1) getTeam();
            }
        }
    }

    @OnClick(R.id.btnProject)
    void onProjectClicked() {
        callProjectsDialog();
    }

    @OnClick(R.id.llProceed)
    void onProceedClicked() {
        // The non-short-circuit | runs both checks, so both fields get an error marker when empty
        // instead of stopping at the first.
        if (!checkEditText(etDescription) | !checkEditText(etTitle))
            return;

        String description = etDescription.getText().toString().trim();
        String title = etTitle.getText().toString().trim();
        boolean isPrivate = scPrivate.isChecked();
        // Scrum sends creation_template 1, kanban sends 2, duplicate copies the selected project;
        // any other type string does nothing.
        switch (type) {
            case TYPE_DUPLICATE:
                duplicateProject(title, description, isPrivate);
                break;
            case TYPE_KANBAN:
                createProject(title, description, isPrivate, 2);
                break;
            case TYPE_SCRUM:
                createProject(title, description, isPrivate, 1);
                break;
        }
    }

    /**
     * Returns false and shows the empty-field error when the trimmed text is empty, so
     * whitespace-only input fails as well.
     */
    private boolean checkEditText(EditText editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(getString(R.string.error_empty_field));
            return false;
        }
        return true;
    }

    /**
     * Creates the new project as a copy of projectsList.get(selectedProject), carrying over only
     * the members still selected in the list.
     */
    private void duplicateProject(String title, String description, boolean isPrivate) {
        if (selectedProject == -1) {
            showToast(getString(R.string.toast_create_project_select_project));
            return;
        }
        showProgressDialog();
        HashMap<String, Object> params = getDuplicateParams(title, description, isPrivate, getSelectedMembers());
        AppMain.getTaigaClient().duplicateProject(projectsList.get(selectedProject).getId(), params, new TaigaCallback<ProjectSettings>(getActivity()) {
            @Override
            public void onSuccess(ProjectSettings project, Response response) {
                CreateProjectFragment.this.closeProgressDialog();
                gotoMain(project.getId());
            }

            @Override
            public void onFailure() {
                CreateProjectFragment.this.closeProgressDialog();
            }
        });
    }

    /**
     * Sends the base fields plus templateId as creation_template and opens the new project on
     * success; on failure only the progress dialog is closed.
     */
    private void createProject(String title, String description, boolean isPrivate, int templateId) {
        showProgressDialog();
        HashMap<String, Object> params = getCreateParams(title, description, isPrivate, templateId);
        AppMain.getTaigaClient().createProject(params, new TaigaCallback<ProjectSettings>(getActivity()) {
            @Override
            public void onSuccess(ProjectSettings project, Response response) {
                CreateProjectFragment.this.closeProgressDialog();
                gotoMain(project.getId());
            }

            @Override
            public void onFailure() {
                CreateProjectFragment.this.closeProgressDialog();
            }
        });
    }

    private HashMap<String, Object> getCreateParams(String name, String description, boolean isPrivate, int type) {
        HashMap<String, Object> param = getBaseParams(name, description, isPrivate);
        param.put("creation_template", type);
        return param;
    }

    /**
     * Builds the fields shared by both requests; callers add creation_template or users on top of
     * this map.
     */
    private HashMap<String, Object> getBaseParams(String name, String description, boolean isPrivate) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("is_private", isPrivate);
        param.put("name", name);
        param.put("description", description);
        return param;
    }

    /**
     * Each id is wrapped in its own map, so ids 5 and 9 become users [{id: 5}, {id: 9}] next to
     * the base fields.
     */
    private HashMap<String, Object> getDuplicateParams(String name, String description, boolean isPrivate, List<Integer> usersList) {

        HashMap<String, Object> param = getBaseParams(name, description, isPrivate);

        List<Object> users = new ArrayList<>();
        for(int i = 0; i < usersList.size(); i++) {
            HashMap<String, Object> userParam = new HashMap<>();
            userParam.put("id", usersList.get(i));
            users.add(userParam);
        }
        param.put("users", users);
        return param;
    }

    private void callProjectsDialog() {
        // The result comes back to onActivityResult through the target fragment and
        // SELECT_PROJECT.
        ListDialogFragment dialog = ListDialogFragment.getInstance(projectNames, getString(R.string.list_dialog_select_project));
        dialog.setTargetFragment(this, SELECT_PROJECT);
        dialog.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    /**
     * Passes the new project's id as projectId; FLAG_ACTIVITY_CLEAR_TOP removes activities above
     * an existing TaigaMainActivity in the task, and finishing the host keeps back navigation from
     * returning to this form.
     */
    private void gotoMain(Integer id) {
        Intent intent = new Intent(getActivity(), TaigaMainActivity.class);
        intent.putExtra("projectId", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }
}
