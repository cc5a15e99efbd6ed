/*
 * Form for inviting one new member to the current project by email, with optional invitation text
 * and a role picked from the project's roles. The role button fetches the project, shows the role
 * names in a ListDialogFragment and gets the chosen index back through onActivityResult, which
 * sets mSelectedRole and the button label. The invite menu item validates the email and checks
 * that a role is selected, then posts a BulkSendObject holding a single membership. On success it
 * sets RESULT_OK on the host activity and finishes it.
 */
package de.drarator.taiga.fragments.taiga.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.ListDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.Membership;
import de.drarator.taiga.pojo.taigaQhash.ProjectSettings;
import de.drarator.taiga.pojo.taigaQhash.Role;
import de.drarator.taiga.utils.ListToArrayRewriter;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class AdminNewMemberFragment extends SuperFragment {

    /**
     * Identifies the role dialog's result for this fragment's own onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_ROLE = 101;

    private List<Role> mRoles;

    /**
     * Null until a role is chosen; inviteClick refuses to send while it is null.
     */
    private Role mSelectedRole;

    @BindView(R.id.etEmail) EditText mEtEmail;

    @BindView(R.id.etInvitation) EditText mEtInvitation;

    @BindView(R.id.btnRole) Button mBtnRole;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called and the invite item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.new_member, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_invite) {
            inviteClick();
        }

        // Returns true for every menu item, so all items are reported as handled, not only invite.
        return true;
    }

    @Override
    public View onCreateViewFragment(View v) {
        return v;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_new_member;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @OnClick(R.id.btnRole)
    public void onRoleClick() {
        showProgressDialog();
        AppMain.getTaigaClient().getProjectBySlug(UserStore.getInstance().getCurrentProject().getSlug(), new TaigaCallback<ProjectSettings>(getActivity()) {
            @Override
            public void onSuccess(ProjectSettings project, Response response) {
                closeProgressDialog();
                // Stored so the index returned by the dialog can be turned back into a Role in
                // setRoleText.
                mRoles = project.getRoles();
                ListDialogFragment dialog = ListDialogFragment.getInstance(
                        new ListToArrayRewriter<Role>() {
                            @Override
                            protected String getStringValue(Role object) {
                                return object.getName();
                            }
                        }.rewrite(project.getRoles()),
                        getString(R.string.title_select_status)
                );

                dialog.setTargetFragment(AdminNewMemberFragment.this, REQUEST_CODE_SELECT_ROLE);
                dialog.show(getActivity().getSupportFragmentManager(), "TAG");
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
        if (requestCode == REQUEST_CODE_SELECT_ROLE && resultCode == Activity.RESULT_OK) {
            // -1 is the default for a missing extra; only valid indices update the selected role.
            int pos = data.getIntExtra("extra_selected_item", -1);
            if (pos >= 0)
                setRoleText(pos);
        }
    }

    private void setRoleText(int pos) {
        // Stores the chosen role for inviteClick and shows its name on the button.
        mSelectedRole = mRoles.get(pos);
        mBtnRole.setText(mSelectedRole.getName());
    }

    private void inviteClick() {

        String email = mEtEmail.getText().toString().trim();

        // The email format is checked first; on failure the error shows on the field and nothing
        // is sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEtEmail.setError(getString(R.string.text_new_member_error_email));
            return;
        }

        // The role is checked only after the email is valid, so both problems are never reported
        // together.
        if (mSelectedRole == null) {
            showToast(R.string.toast_new_member_role_select);
            return;
        }

        showProgressDialog();

        // The project id comes from the current project, the invitation text may be empty after
        // trimming, and the email is passed in as the username.
        BulkSendObject object = new BulkSendObject(
                UserStore.getInstance().getCurrentProject().getId(),
                mEtInvitation.getText().toString().trim(),
                mSelectedRole.getId(),
                email);

        AppMain.getTaigaClient().bulkCreate(object, new TaigaCallback<List<Membership>>(getActivity()) {
            @Override
            public void onSuccess(List<Membership> memberships, Response response) {
                closeProgressDialog();
                // The result is set before finish so the caller's onActivityResult sees RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Helper to generate a object for creating new Membership on server
     */
    public class BulkSendObject {

        private Integer project_id;
        /**
         * The constructor always puts exactly one BulkMembership in this list.
         */
        private List<BulkMembership> bulk_memberships;
        private String invitation_extra_text;

        /**
         * Create the BulkSendObject to send to server. **
         */
        BulkSendObject(Integer project_id, String invitation_extra_text, Integer role_id, String username) {
            this.project_id = project_id;
            this.invitation_extra_text = invitation_extra_text;
            bulk_memberships = new ArrayList<>();
            bulk_memberships.add(new BulkMembership(role_id, username));
        }

        /**
         * Individual Membership. Usually only one per Object  **
         */
        private class BulkMembership {
            /**
             * Pairs one role id with one username (the invited email) for a single invitation.
             */
            private Integer role_id;
            private String username;

            BulkMembership(Integer role_id, String username) {
                this.role_id = role_id;
                this.username = username;
            }
        }

    }

}
