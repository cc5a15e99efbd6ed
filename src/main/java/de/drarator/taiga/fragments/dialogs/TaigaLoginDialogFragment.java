/*
 * Collects an email and password and logs in through the app's shared Taiga client with the login
 * type "normal". onLoginClicked checks that both fields are non-empty and marks the first empty
 * one with an error. It then starts the request and dismisses the dialog at once. When the request
 * succeeds, the returned user is saved in UserStore and the target fragment receives RESULT_OK
 * with no Intent.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.RetrofitDataClasses.TaigaUserModel;

import retrofit.client.Response;

public class TaigaLoginDialogFragment extends SuperDialogFragment {

    public static final String EXTRA_LOGIN = "extra_login";
    public static final String EXTRA_PASSWORD = "extra_password";

    @BindView(R.id.etLoginEmail) EditText etLoginEmail;
    @BindView(R.id.etLoginPassword) EditText etLoginPassword;

    public static TaigaLoginDialogFragment newInstance() {
        Bundle args = new Bundle();

        TaigaLoginDialogFragment fragment = new TaigaLoginDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_taiga_login;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateViewFragment(View view) {
        return view;
    }

    @OnClick(R.id.btnLogin)
    void onLoginClicked() {
        // Only a zero length is rejected, so a value made of spaces passes this check.
        if (etLoginEmail.getText().toString().length() == 0) {
            etLoginEmail.setError(getString(R.string.fields_empty));
            return;
        }
        if (etLoginPassword.getText().toString().length() == 0) {
            etLoginPassword.setError(getString(R.string.fields_empty));
            return;
        }

        // The callback takes getActivity() at call time. The result is delivered through
        // getTargetFragment, so a target must be set before the dialog is shown.
        AppMain.getTaigaClient().login("normal", etLoginEmail.getText().toString(), etLoginPassword.getText().toString(), new TaigaCallback<TaigaUserModel>(getActivity()) {
            @Override
            public void onSuccess(TaigaUserModel taigaUserModel, Response response) {
                UserStore.getInstance().setTaigaUser(taigaUserModel);
                TaigaLoginDialogFragment.this.getTargetFragment().onActivityResult(TaigaLoginDialogFragment.this.getTargetRequestCode(), Activity.RESULT_OK, null);
            }

            @Override
            public void onFailure() {

            }
        });

        // Runs right after the request is queued and before its result arrives, so the success
        // callback runs on a fragment that is already dismissed.
        dismiss();
    }

    @OnClick(R.id.btnCancel)
    void onCancelClicked() {
        dismiss();
    }
}
