/*
 * Lets the user create a user story inside the current epic. When the view is created it loads the
 * user's projects from the Taiga client into projectsList and a matching projectNames array. The
 * project button opens a list dialog built from those names, and the dialog's choice comes back
 * through onActivityResult as an index into projectsList. The FAB checks that a project is chosen
 * and a title is entered, then sends both against the epic id read from the parent tab fragment.
 * On success it finishes the activity.
 */
package de.drarator.taiga.fragments.taiga.epic_details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class TaigaEpicAddNewUserStoryFragment extends SuperFragment {

    /**
     * Request code passed with setTargetFragment so that onActivityResult can tell the project
     * dialog's answer apart from other results.
     */
    private static final int SELECT_PROJECT = 111;

    @BindView(R.id.btnProject) Button btnProject;
    @BindView(R.id.etTitle) EditText etTitle;
    @BindView(R.id.btnFab) FloatingActionButton btnFab;

    /**
     * Filled by getProjects; projectNames and selectedProject both index this list in the same
     * order.
     */
    private List<Project> projectsList;
    /**
     * Holds names in the same order as projectsList, so a dialog position maps straight back into
     * that list. It stays null until a project load succeeds.
     */
    private String[] projectNames;
    /**
     * Index into projectsList of the chosen project, where -1 means none is chosen yet.
     * addUserstory refuses to send while it is -1.
     */
    private int selectedProject = -1;

    public static TaigaEpicAddNewUserStoryFragment newInstance() {

        Bundle args = new Bundle();
        TaigaEpicAddNewUserStoryFragment fragment = new TaigaEpicAddNewUserStoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_epic_add_new_userstory;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Created once per fragment instance, so the load callback always clears and refills this
        // same list.
        projectsList = new ArrayList<>();
    }

    @Override
    public View onCreateViewFragment(View rootView) {

        // The project load starts on every view creation, so the list is refreshed whenever the
        // view is rebuilt.
        getProjects();

        return rootView;
    }

    @Override
    public void onAttachFragment(Activity context) {

    }

    @OnClick(R.id.btnProject)
    void onStatusClicked() {
        callProjectsDialog();
    }

    private void callProjectsDialog() {
        ListDialogFragment instance = ListDialogFragment.getInstance(projectNames, getString(R.string.list_dialog_select_project));
        // Targeting this fragment with SELECT_PROJECT routes the chosen row back into
        // onActivityResult below.
        instance.setTargetFragment(TaigaEpicAddNewUserStoryFragment.this, SELECT_PROJECT);
        instance.show(getFragmentManager(), "TAG");
    }

    private void getProjects() {
        // Without a signed-in user there is no id to query, so nothing loads and projectNames
        // keeps its previous value.
        if (UserStore.getInstance().getTaigaUser() == null) {
            return;
        }

        showProgressDialog(R.string.please_wait);
        // Projects are fetched for the current user's id, and the second argument is passed
        // through as an ordering field name.
        AppMain.getTaigaClient().getProjects(UserStore.getInstance().getTaigaUser().getId(),
            "memberships__user_order", new TaigaCallback<List<Project>>(getActivity()) {
                        @Override
                        public void onSuccess(List<Project> projects, Response response) {
                            // Clearing before adding keeps the list from doubling when the view is
                            // recreated and the load runs again.
                            projectsList.clear();
                            projectsList.addAll(projects);

                            // The array is rebuilt at the new size so positions match
                            // projectsList; for example, three projects give names at 0, 1 and 2.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PROJECT) {
            // The position defaults to 0 if the extra is absent. It indexes projectsList because
            // the dialog listed projectNames in that order.
            int position = data.getIntExtra("extra_selected_item", 0);
            selectedProject = position;

            btnProject.setText(projectsList.get(position).getName());

            updateButton();
        }
    }


    @OnTextChanged(R.id.etTitle)
    public void onETTextChanged() {
        updateButton();
    }

    @OnClick(R.id.btnFab)
    public void addUserstory() {

        // The project is checked before the title, so with neither set the user sees only the
        // project message.
        if (selectedProject == -1) {
            showToast(getString(R.string.toast_epic_error_select_project));
            return;
        }

        // TextUtils.isEmpty only tests for null or length zero, so a title made only of spaces
        // passes.
        if (TextUtils.isEmpty(etTitle.getText().toString())) {
            showToast(getString(R.string.toast_epic_error_enter_title));
            return;
        }

        showProgressDialog(R.string.please_wait);

        HashMap<String, Object> hashMap = new HashMap<>();
        // The title goes under bulk_userstories, and the project is sent by its server id rather
        // than its list position.
        hashMap.put("bulk_userstories", etTitle.getText().toString());
        hashMap.put("project_id", projectsList.get(selectedProject).getId());

        // The epic id arrives from the parent as a string and is parsed here. A non-numeric id
        // throws NumberFormatException before any request is made.
        AppMain.getTaigaClient().addNewEpicUserstory(Integer.parseInt(getCurrentObjectId()), hashMap,
                new TaigaCallback<Object>(getActivity()) {
                    @Override
                    public void onSuccess(Object teamMember, Response response) {
                        closeProgressDialog();
                        showToast(getString(R.string.toast_epic_new_userstory_added));
                        // Finishing the activity closes the whole add screen, including both tabs,
                        // after a successful add.
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                        showToast(R.string.error_server);
                    }
                });
    }

    private void updateButton() {
    }

    /**
     * Returns the epic id that the parent TaigaEpicAddUserstoryTabFragment took from its
     * arguments. If this fragment is not nested in that class, the cast throws ClassCastException.
     */
    public String getCurrentObjectId() {
        return ((TaigaEpicAddUserstoryTabFragment) getParentFragment()).getEpicId();
    }
}
