/*
 * Links an existing user story to the current epic. getProjects loads the user's projects and
 * keeps their names for a selection dialog. The dialog's result selects a project, shows the title
 * field and loads that project's user stories, leaving out those already linked to this epic.
 * updateFilteredUserstories copies the stories matching the typed text into the list the adapter
 * shows. Tapping one posts the link and closes the activity on success. The epic id comes as a
 * string from the parent TaigaEpicAddUserstoryTabFragment.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.adapters.EpicUserstoryAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Project;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

/**
 * Fragment to find an existing user stories to assign it to the epic
 */
public class TaigaEpicAddExistingUserstoryFragment extends SuperFragment {
    /**
     * Request code that onActivityResult checks to recognise the project dialog's result.
     */
    private static final int SELECT_PROJECT = 111;
    private List<Project> projectsList;
    /**
     * Filled in the same order as projectsList, so a dialog index is also a projectsList index.
     */
    private String[] projectNames;
    /**
     * -1 means no project chosen yet.
     */
    private int selectedProject = -1;
    @BindView(R.id.btnProject)
    Button btnProject;
    @BindView(R.id.etTitle)
    EditText etTitle;
    @BindView(R.id.lvList)
    ListView lvList;
    /**
     * All stories of the chosen project that are not yet linked to this epic.
     */
    private List<UserStory> mUserstories;
    /**
     * The subset of mUserstories matching the title field. The adapter holds this list object, so
     * it is refilled in place.
     */
    private List<UserStory> mFilteredUserstories;
    private EpicUserstoryAdapter mAdapter;

    public static TaigaEpicAddExistingUserstoryFragment newInstance() {
        Bundle args = new Bundle();
        TaigaEpicAddExistingUserstoryFragment fragment = new TaigaEpicAddExistingUserstoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_epic_add_existing_userstory;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        projectsList = new ArrayList<>();
        mUserstories = new ArrayList<>();
        mFilteredUserstories = new ArrayList<>();
        mAdapter = new EpicUserstoryAdapter(getContext(), mFilteredUserstories);
    }

    @Override
    public View onCreateViewFragment(View view) {
        lvList.setAdapter(mAdapter);
        TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
        emptyText.setText(getString(R.string.title_no_user_stories));
        lvList.setEmptyView(emptyText);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mFilteredUserstories, because that is the list the adapter
                // shows.
                addUserstory(mFilteredUserstories.get(position).getId());
            }
        });

        getProjects();
        return view;
    }

    @OnClick(R.id.btnProject)
    void onStatusClicked() {
        callProjectsDialog();
    }

    // Shows the project selection dialog
    private void callProjectsDialog() {
        ListDialogFragment dialog;
        dialog = ListDialogFragment.getInstance(projectNames, getString(R.string.list_dialog_select_project));
        dialog.setTargetFragment(this, SELECT_PROJECT);
        dialog.show(getFragmentManager(), "TAG");
    }

    /**
     * Calls the server to load the projects for the current active user
     */
    private void getProjects() {
        showProgressDialog(R.string.please_wait);
        if (UserStore.getInstance().getTaigaUser() == null)
            return;
        AppMain.getTaigaClient().getProjects(UserStore.getInstance().getTaigaUser().getId(), "memberships__user_order", new TaigaCallback<List<Project>>(getActivity()) {
            @Override
            public void onSuccess(List<Project> projects, Response response) {
                projectsList.clear();
                projectsList.addAll(projects);
                // The array is rebuilt on each success, so the dialog always gets names matching
                // the current projectsList order.
                projectNames = new String[projectsList.size()];
                // store project names in the extra String array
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PROJECT) {
            // The selected index refers to projectNames, and so to projectsList. It defaults to 0
            // if the extra is missing.
            selectedProject = data.getIntExtra("extra_selected_item", 0);
            // Set button name
            btnProject.setText(projectsList.get(selectedProject).getName());
            // reload userstories;
            if (selectedProject != -1) {
                // The title filter is shown only after a project is picked, since before that
                // there is nothing to filter.
                etTitle.setVisibility(View.VISIBLE);
                getUserstories();
            }
        }
    }

    private void getUserstories() {
        showProgressDialog(R.string.please_wait);
        // Loads stories for the chosen project's id. The previous story lists are replaced only in
        // onSuccess.
        AppMain.getTaigaClient().getUserStoriesKanban(1, projectsList.get(selectedProject).getId(), null, new TaigaCallback<List<UserStory>>(getActivity()) {
            @Override
            public void onSuccess(List<UserStory> userStories, Response response) {
                closeProgressDialog();
                mUserstories.clear();
                mFilteredUserstories.clear();
                // select only user stories that are not assigned to this epic
                for (int i = 0; i < userStories.size(); i++) {
                    Boolean valid = true;
                    if (userStories.get(i).getEpics() != null) {
                        for (int j = 0; j < userStories.get(i).getEpics().size(); j++) {
                            // The parent's string epic id is parsed for each comparison. If the
                            // current epic is "12" and a story's epics have ids [4, 12], that
                            // story is left out. Stories whose epic list is null are kept.
                            if (userStories.get(i).getEpics().get(j).getId() == Integer.parseInt(getCurrentObjectId())) {
                                valid = false;
                            }
                        }
                    }
                    if (valid) {
                        mUserstories.add(userStories.get(i));
                    }
                }
                // Applies whatever text is already typed to the fresh list.
                updateFilteredUserstories();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                showToast(R.string.error_server);
            }
        });
    }

    private void updateFilteredUserstories() {
        mFilteredUserstories.clear();
        for (UserStory r : mUserstories) {
            // The match ignores case and checks the subject or the ref's text form. Typing "log"
            // matches the subject "Login page", and typing "4" matches ref 42. An empty field
            // matches every story, since every string contains "".
            if (r.getSubject().toLowerCase().contains(etTitle.getText().toString().toLowerCase())
                    || r.getRef().toString().toLowerCase().contains(etTitle.getText().toString().toLowerCase())) {
                mFilteredUserstories.add(r);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @OnTextChanged(R.id.etTitle)
    public void onETTextChanged() {
        // Runs on each text change, so the shown list follows every keystroke.
        updateFilteredUserstories();
    }

    /**
     * Add existing userstory to a epic
     */
    public void addUserstory(Integer id) {
        showProgressDialog(R.string.please_wait);
        HashMap<String, Object> params = new HashMap<>();
        // The body names the story and the epic, and the epic id is also passed as the call's
        // first argument.
        params.put("user_story", id);
        params.put("epic", Integer.parseInt(getCurrentObjectId()));
        AppMain.getTaigaClient().addExistingEpicUserstory(Integer.parseInt(getCurrentObjectId()), params, new TaigaCallback<Object>(getActivity()) {
            @Override
            public void onSuccess(Object object, Response response) {
                closeProgressDialog();
                showToast(getString(R.string.toast_epic_new_userstory_added));
                // Success closes the hosting activity instead of refreshing this list.
                getActivity().finish();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
                showToast(R.string.error_server);
            }
        });
    }

    /**
     * Get the current active object from the parent fragment
     *
     * @return the object id
     */
    public String getCurrentObjectId() {
        // Throws a ClassCastException if the parent fragment is not a
        // TaigaEpicAddUserstoryTabFragment.
        return ((TaigaEpicAddUserstoryTabFragment) getParentFragment()).getEpicId();
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }
}
