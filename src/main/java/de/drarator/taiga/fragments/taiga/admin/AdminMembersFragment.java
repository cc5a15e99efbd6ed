/*
 * Lists the current project's memberships in a RecyclerView and lets an admin delete members,
 * resend invitations, toggle the admin flag, change roles, open a member's profile or add a new
 * member. Each server action shows a progress dialog, calls the Taiga client and, on success,
 * patches the shared mMembershipList at the given position and notifies the adapter for just that
 * row. A role change takes two steps: onRoleChange stores the row position and fetches the
 * project's roles into mRoles, then shows a ListDialogFragment targeted at this fragment.
 * onActivityResult then receives the chosen index and changeMemberRole combines mRoles with
 * mPosRoleChange. Adding a member starts AdminNewMemberActivity for a result, and the list is
 * reloaded when RESULT_OK comes back.
 */
package de.drarator.taiga.fragments.taiga.admin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.AdminNewMemberActivity;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.adapters.MembersAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Membership;
import de.drarator.taiga.pojo.taigaQhash.ProjectSettings;
import de.drarator.taiga.pojo.taigaQhash.Role;
import de.drarator.taiga.utils.ListToArrayRewriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class AdminMembersFragment extends SuperFragment implements MembersAdapter.OnMembersAdapterListener {

    private MembersAdapter mMembersAdapter;

    /**
     * The code only mutates this list in place (clear, addAll, remove, set on elements), and it is
     * the same instance passed to MembersAdapter, so list edits plus a notify call keep the rows
     * in step.
     */
    private List<Membership> mMembershipList;

    @BindView(R.id.rwTeam) RecyclerView mRwTeam;

    /**
     * Both request codes are checked in onActivityResult to tell the new-member activity result
     * from the role-dialog result.
     */
    public static final int REQUEST_CODE_NEW_MEMBER = 202;

    public static final int REQUEST_CODE_SELECT_ROLE = 101;

    /**
     * Replaced on each successful roles fetch; its order matches the names shown in the dialog, so
     * the index the dialog returns selects the Role here.
     */
    private List<Role> mRoles;

    private int mPosRoleChange; //position of member for which the role will be changed

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mMembershipList = new ArrayList<>();
        // The adapter is created here, before the view exists, so onCreateViewFragment can attach
        // it; this fragment receives the adapter's row callbacks.
        mMembersAdapter = new MembersAdapter(getActivity(), mMembershipList);
        mMembersAdapter.setOnMembersAdapterListener(this);
    }

    @Override
    public View onCreateViewFragment(View v) {
        ((SimpleItemAnimator) mRwTeam.getItemAnimator()).setSupportsChangeAnimations(true);
        mRwTeam.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRwTeam.setAdapter(mMembersAdapter);
        return v;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_team_managing;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Members are fetched again every time the view is created.
        loadMembers();
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }


    /**
     * Callback for MembersAdapter to open detail view for selected user
     *
     * @param membership
     * @param pos
     */
    @Override
    public void onAvatarClick(Membership membership, int pos) {
        // The profile screen is opened with the member's user value converted to a String.
        startActivity(TaigaProfileActivity.newIntent(getActivity(), String.valueOf(membership.getUser())));
    }


    /**
     * Callback for MembersAdapter to delete a Member
     *
     * @param membership
     * @param pos
     */
    @Override
    public void onDeleteUser(final Membership membership, final int pos) {

        // Deletion is confirmed first; only the positive button calls deleteMember, and cancel
        // just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_admin_members_delete_title)
                .setMessage(R.string.text_admin_members_delete_text)
                .setPositiveButton(R.string.title_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteMember(membership, pos);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * Callback for MembersAdapter to resend a invitation-link
     *
     * @param membership
     * @param pos
     */
    @Override
    public void onResend(final Membership membership, int pos) {

        showProgressDialog();
        // The invitation is resent by membership id; on success the toast text is formatted with
        // the member's email.
        AppMain.getTaigaClient().resendInvitation(membership.getId(), new TaigaCallback<Void>(getActivity()) {
            @Override
            public void onSuccess(Void aVoid, Response response) {
                closeProgressDialog();
                showToast(String.format(getString(R.string.toas_admin_members_resend_succes), membership.getEmail()));
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });

    }

    /**
     * Callback by MembersAdapter to provide or remove Administrator privilege for selected user
     *
     * @param membership The User
     * @param pos        position of selected user
     */
    @Override
    public void onAdministratorChange(final Membership membership, final int pos) {

        showProgressDialog();

        HashMap<String, Object> map = new HashMap<>();
        // Only the flag is sent, inverted from the local value; for example a member with is_admin
        // true is sent false.
        map.put("is_admin", !membership.is_admin());

        AppMain.getTaigaClient().membershipUpdate(membership.getId(), map, new TaigaCallback<Membership>(getActivity()) {
            @Override
            public void onSuccess(Membership membership, Response response) {
                closeProgressDialog();
                // The value from the server response is applied, not the requested one; this
                // callback parameter hides the outer membership argument.
                mMembershipList.get(pos).setIs_admin(membership.is_admin());
                mMembersAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });

    }


    /**
     * Callback by MembersAdapter to change the ProjectRole for Selected User.
     * User needs to be attached to a position to allow response processing.
     *
     * @param membership Selected User
     * @param pos        position of selected user
     */
    @Override
    public void onRoleChange(final Membership membership, int pos) {
        // Kept in a field because the selected role arrives later through onActivityResult, after
        // this callback has returned.
        mPosRoleChange = pos;

        showProgressDialog();
        AppMain.getTaigaClient().getProjectBySlug(
                UserStore.getInstance().getCurrentProject().getSlug(),
                new TaigaCallback<ProjectSettings>(getActivity()) {
                    @Override
                    public void onSuccess(ProjectSettings project, Response response) {
                        closeProgressDialog();
                        // Roles are stored so the index that changeMemberRole later receives can
                        // be mapped back to a Role.
                        mRoles = project.getRoles();
                        // Each role is reduced to its name for the dialog, in the same order as
                        // the role list.
                        ListDialogFragment dialog = ListDialogFragment.getInstance(new ListToArrayRewriter<Role>() {
                                    @Override
                                    protected String getStringValue(Role object) {
                                        return object.getName();
                                    }
                                }.rewrite(project.getRoles()),
                                getString(R.string.title_select_status));

                        // The selected index comes back through onActivityResult with
                        // REQUEST_CODE_SELECT_ROLE.
                        dialog.setTargetFragment(AdminMembersFragment.this, REQUEST_CODE_SELECT_ROLE);
                        dialog.show(getActivity().getSupportFragmentManager(), "TAG");
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                }
        );
    }

    /**
     * Deletes a membership on the server, then removes row pos locally and animates the removal.
     */
    private void deleteMember(Membership membership, final int pos) {
        showProgressDialog();

        AppMain.getTaigaClient().deleteMembership(membership.getId(), new TaigaCallback<Void>(getActivity()) {
            @Override
            public void onSuccess(Void aVoid, Response response) {
                closeProgressDialog();
                // The list entry and the adapter notification use the same pos, so the row index
                // and the list stay aligned.
                mMembershipList.remove(pos);
                mMembersAdapter.notifyItemRemoved(pos);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_NEW_MEMBER && resultCode == Activity.RESULT_OK) {
            loadMembers();
        }

        if (requestCode == REQUEST_CODE_SELECT_ROLE && resultCode == Activity.RESULT_OK) {
            // The dialog's index defaults to -1 when the extra is absent; only non-negative
            // indices go on to a role update.
            int pos = data.getIntExtra("extra_selected_item", -1);
            if (pos >= 0)
                changeMemberRole(pos);
        }
    }

    @OnClick(R.id.btnFab)
    public void onAddClick() {
        // A successful result from this screen triggers loadMembers in onActivityResult.
        startActivityForResult(new Intent(getActivity(), AdminNewMemberActivity.class), REQUEST_CODE_NEW_MEMBER);
    }

    private void loadMembers() {

        // Without a current project nothing is requested and the list keeps its current contents.
        if(UserStore.getInstance().getCurrentProject() == null) {
            return;
        }
        showProgressDialog();
        AppMain.getTaigaClient().getMemberships(UserStore.getInstance().getCurrentProject().getId(), new TaigaCallback<List<Membership>>(getActivity()) {
            @Override
            public void onSuccess(List<Membership> memberships, Response response) {
                closeProgressDialog();
                // Contents are replaced rather than merged, so members removed on the server
                // disappear on reload.
                mMembershipList.clear();
                mMembershipList.addAll(memberships);
                mMembersAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });

    }

    private void changeMemberRole(int pos) {

        // pos indexes mRoles, which was filled by the fetch in onRoleChange.
        Role role = mRoles.get(pos);

        showProgressDialog();

        HashMap<String, Object> map = new HashMap<>();
        // Only the role id is sent; the member is chosen by the position stored in mPosRoleChange.
        map.put("role", role.getId());

        AppMain.getTaigaClient().membershipUpdate(mMembershipList.get(mPosRoleChange).getId(), map, new TaigaCallback<Membership>(getActivity()) {
            @Override
            public void onSuccess(Membership membership, Response response) {
                closeProgressDialog();
                //set changes on local membership object
                mMembershipList.get(mPosRoleChange).setRole(membership.getRole());
                mMembershipList.get(mPosRoleChange).setRole_name(membership.getRole_name());
                mMembersAdapter.notifyItemChanged(mPosRoleChange);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

}
