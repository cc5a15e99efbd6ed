/*
 * Shows the members of the current project, with a role filter chosen from the menu and a name
 * filter typed into etNameFilter, and lets the current user leave the project. Each onResume
 * reloads the project by the slug of UserStore's current project. The reload fills fullMembersList
 * and a roles list that starts with a synthetic "all" role. updateView then rebuilds membersList
 * from those two lists, the selected role index and the filter text. The role menu and the leave
 * confirmation both return through onActivityResult, which either re-filters the list or starts
 * leaveProject.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTextChanged;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.adapters.TeamMembersAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.fragments.dialogs.MultipleChoiseDialogFragment;
import de.drarator.taiga.interfaces.TeamMemberInterface;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.ExtraInfoAssignedTo;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.ProjectSettings;
import de.drarator.taiga.pojo.taigaQhash.Role;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class TaigaProjectTeamFragment extends SuperFragment {
    public static final String EXTRA = "extra_project_id_issues";
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.etNameFilter)
    EditText etNameFilter;
    private List<ProjectMembers.Member> fullMembersList;
    /**
     * The rows the adapter displays: Role entries act as headers and Member entries follow them,
     * both as TeamMemberInterface.
     */
    private List<TeamMemberInterface> membersList;
    /**
     * Index 0 is always the synthetic "all" role with id -1, and the project's roles follow it, so
     * selectedId 0 means no role filter.
     */
    private List<Role> roles;
    private TeamMembersAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    private String mProjecId = "";
    public static int CODE_ROLE = 111;
    /**
     * Index into roles of the active filter; it is reset to 0 on every reload.
     */
    Integer selectedId = 0;
    private ExtraInfoAssignedTo owner;
    private static final int REQUEST_CODE_DELETE = 113;

    public static TaigaProjectTeamFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(EXTRA, id);
        TaigaProjectTeamFragment fragment = new TaigaProjectTeamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        membersList = new ArrayList<>();
        fullMembersList = new ArrayList<>();
        roles = new ArrayList<>();
        mAdapter = new TeamMembersAdapter(getContext(), membersList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made elsewhere, but it also resets the role
        // filter to "all".
        getTeam();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_team, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_roles) {
            callRoleDialog();
        }
        return true;
    }

    private void callRoleDialog() {
        // The dialog items keep the order of roles, so the index it returns maps straight back to
        // roles, with 0 being "all".
        String[] items = new String[roles.size()];
        for (int w = 0; w < roles.size(); w++) {
            items[w] = roles.get(w).getName();
        }
        ListDialogFragment listDialogFragment = ListDialogFragment.getInstance(items,
                getString(R.string.title_select_status));
        listDialogFragment.setTargetFragment(this, CODE_ROLE);
        listDialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_team;
    }

    @Override
    public View onCreateViewFragment(View view) {
        setHasOptionsMenu(true);
        setSubtitle(getString(R.string.title_project_team));
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(mAdapter);

        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile screen is opened with the clicked view's tag, as a string.
                startActivity(TaigaProfileActivity.newIntent(getActivity(), view.getTag().toString()));
            }
        });

        mAdapter.setOnLeaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callChoiseDialog();
            }
        });

        return view;
    }

    /**
     * Leave project
     */
    private void leaveProject() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().leaveProject(UserStore.getInstance().getCurrentProject().getId(),
                new TaigaCallback<String>(getActivity()) {
                    @Override
                    public void onSuccess(String s, Response response) {
                        closeProgressDialog();
                        getActivity().finish();

                        // The selected project is cleared, and the main activity is started with
                        // CLEAR_TOP so that activities above it in the back stack are removed.
                        UserStore.getInstance().setSelectedProject(null);
                        Intent intent = new Intent(getActivity(), TaigaMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }

    /**
     * call dialog with delete variant
     */
    private void callChoiseDialog() {
        MultipleChoiseDialogFragment dialogFragment = MultipleChoiseDialogFragment.getInstance(
                getString(R.string.title_accept_delete), getString(R.string.title_delete), getString(R.string.cancel));
        dialogFragment.setTargetFragment(this, REQUEST_CODE_DELETE);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            mProjecId = getArguments().getString(EXTRA);
        }
    }

    /**
     * Try to get all project members
     */
    private void getTeam() {
        showProgressDialog(R.string.please_wait);

        // With no current project, nothing is requested and the lists keep their previous content.
        if (UserStore.getInstance().getCurrentProject() == null) {
            closeProgressDialog();
            return;
        }

        AppMain.getTaigaClient().getProjectBySlug(UserStore.getInstance().getCurrentProject().getSlug(),
                new TaigaCallback<ProjectSettings>(getActivity()) {
                    @Override
                    public void onSuccess(ProjectSettings projectSettings, Response response) {
                        fullMembersList.clear();
                        roles.clear();
                        // New data invalidates the old filter index, because the roles list is
                        // rebuilt below.
                        selectedId = 0;

                        for (int w = 0; w < projectSettings.getMembers().size(); w++) {
                            fullMembersList.add(projectSettings.getMembers().get(w));
                        }

                        // The synthetic "all" role has id -1, which updateView treats as "match
                        // every role".
                        Role role = new Role();
                        role.setName(getString(R.string.team_all));
                        role.setId(-1);
                        roles.add(role);

                        roles.addAll(projectSettings.getRoles());
                        owner = projectSettings.getOwner();
                        closeProgressDialog();
                        updateView();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                        // A failed load closes the whole screen rather than showing an empty list.
                        getActivity().finish();
                    }

                });
    }

    /**
     * Updating view
     */
    private void updateView() {
        membersList.clear();
        boolean currentFound = false;

        for (int w = 0; w < fullMembersList.size(); w++) {
            // The current user is placed first, under a header built from their own role name and
            // id, and is skipped in the filtered part below.
            if (fullMembersList.get(w).getId().equals(UserStore.getInstance().getTaigaUser().getId())) {
                Role role = new Role();

                role.setName(fullMembersList.get(w).getRoleName());
                role.setId(fullMembersList.get(w).getRole());

                membersList.add(role);
                membersList.add(fullMembersList.get(w));
                currentFound = true;
                break;
            }
        }

        if (roles != null && !roles.isEmpty()) {
            // This guards against a stale index larger than the roles list; if it is out of range,
            // only the current user's rows are shown.
            if (roles.size() > selectedId) {
                membersList.add(roles.get(selectedId));
                for (int w = 0; w < fullMembersList.size(); w++) {
                    fullMembersList.get(w).getRole();
                    roles.get(selectedId).getId();
                    // The name filter is a case-insensitive substring match, so an empty filter
                    // text lets every other member through.
                    if (!fullMembersList.get(w).getId().equals(UserStore.getInstance().getTaigaUser().getId()) &&
                            fullMembersList.get(w).getFull_name_display().toLowerCase().contains(
                                    etNameFilter.getText().toString().toLowerCase())) {
                        if (roles.get(selectedId).getId() == -1) {
                            membersList.add(fullMembersList.get(w));
                        } else if (fullMembersList.get(w).getRole().equals(roles.get(selectedId).getId())) {
                            membersList.add(fullMembersList.get(w));
                        }

                    }
                }


            }
        }
        // With the current user found, the user's role header, the user and the selected role
        // header make 3 rows, so only a 4th row means another member matched; without the
        // current user only the selected role header precedes the other members.
        if (membersList.size() > (currentFound ? 3 : 1)) {
            tvNoData.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }


        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on every text change in the filter box, through the watcher registered by the view
     * binding.
     */
    @OnTextChanged(R.id.etNameFilter)
    void onTextChanged() {
        updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_ROLE) {
                // A missing extra gives index 0, which is the "all" role.
                selectedId = data.getIntExtra("extra_selected_item", 0);
                // Out-of-range indexes are ignored, and the previous list stays on screen.
                if (selectedId < roles.size())
                    updateView();
            }
            // A RESULT_OK from the delete confirmation dialog is treated as confirmation, and the
            // user leaves the project.
            if (requestCode == REQUEST_CODE_DELETE) {
                //leave
                leaveProject();
            }
        }
    }
}
