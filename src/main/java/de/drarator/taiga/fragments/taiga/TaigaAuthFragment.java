/*
 * Login screen for a Taiga server, offering three ways in: email and password, GitHub OAuth and
 * GitLab OAuth. The view opens in one of two modes, chosen from the stored server URL.
 * Default-server mode shows the social buttons; custom mode shows an editable server field and
 * hides them. The arrow and use-default buttons switch between the modes. Every login path first
 * normalizes the server text, stores it in UserStore and sets up the Retrofit client before
 * calling the server. On success the returned user is stored, the main activity starts and the
 * hosting activity finishes.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.GithubApp;
import de.drarator.taiga.network.GitlabApp;
import de.drarator.taiga.network.OAuthAuthenticationListener;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.RetrofitDataClasses.TaigaUserModel;
import de.drarator.taiga.pojo.taigaQhash.ConfFile;

import retrofit.client.Response;

public class TaigaAuthFragment extends SuperFragment {
    @BindView(R.id.etLoginEmail)
    EditText etLoginEmail;
    @BindView(R.id.etLoginPassword)
    EditText etLoginPassword;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.etServer)
    EditText etServer;
    @BindView(R.id.btnUseDefault)
    Button mBtnUseCustom;
    @BindView(R.id.btnLoginGithub)
    Button btnLoginGithub;
    @BindView(R.id.btnLoginGitlab)
    Button btnLoginGitlab;
    @BindView(R.id.imgArrowLeft)
    ImageView imgArrowLeft;

    /**
     * A new instance is created on each GitHub button tap. The listener below reads its code, so
     * the listener only works after onGithubClicked has set this field.
     */
    private GithubApp mGithubApp;
    private GitlabApp mGitlabApp;

    /**
     * Shared OAuth callback for GitHub. A success is only acted on when the helper also holds a
     * code; without one, a generic error toast is shown instead of logging in.
     */
    OAuthAuthenticationListener listener = new OAuthAuthenticationListener() {
        @Override
        public void onSuccess() {
            if (mGithubApp.getCode() != null) {
                githubLogin();
            } else {
                showToast(getString(R.string.title_error));
            }
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onAttachFragment(Activity activity) {
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateViewFragment(View view) {
        // The stored URL both fills the server field and picks the mode below.
        etServer.setText(UserStore.getInstance().getServerUrl());

        // This is an exact string comparison with the default hosted address. A stored value that
        // differs in any character, such as a trailing slash, selects the custom-server layout.
        if (UserStore.getInstance().getServerUrl().equals("https://api.taiga.io")) {
            etServer.setVisibility(View.GONE);
            mBtnUseCustom.setVisibility(View.VISIBLE);
            btnLoginGithub.setVisibility(View.VISIBLE);
            btnLoginGitlab.setVisibility(View.VISIBLE);
        } else {
            etServer.setVisibility(View.VISIBLE);
            mBtnUseCustom.setVisibility(View.GONE);
            btnLoginGithub.setVisibility(View.GONE);
            btnLoginGitlab.setVisibility(View.GONE);
            // In custom mode the arrow is shown as the way back to default mode; the default
            // branch leaves the arrow as the layout defines it.
            imgArrowLeft.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @OnClick(R.id.imgArrowLeft)
    void onArrowLeftClicked() {
        enableCustomViews();
        imgArrowLeft.setVisibility(View.GONE);
    }

    /**
     * Returns the screen to default-server mode. It shows the use-default and social buttons,
     * hides the arrow, and writes the default address into the now-hidden server field, so the
     * next login targets that address.
     */
    public void enableCustomViews() {
        mBtnUseCustom.setVisibility(View.VISIBLE);
        btnLoginGithub.setVisibility(View.VISIBLE);
        btnLoginGitlab.setVisibility(View.VISIBLE);
        etServer.setText("https://api.taiga.io");
        etServer.setVisibility(View.GONE);
        imgArrowLeft.setVisibility(View.GONE);
    }

    public boolean isCustomViewEnabled() {
        // True exactly when the use-default button is visible, which the branches above tie to
        // default-server mode.
        return mBtnUseCustom.getVisibility() == View.VISIBLE;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_taiga_auth;
    }

    @OnClick(R.id.btnLoginGithub)
    void onGithubClicked() {
        // Builds a fresh GitHub helper with the client credentials and redirect address. The
        // listener is attached before authorize, so the result reaches it.
        mGithubApp = new GithubApp(getActivity(), "YOUR_GITHUB_CLIENT_ID", "YOUR_GITHUB_CLIENT_SECRET", "https://tree.taiga.io/login?");
        mGithubApp.setListener(listener);
        mGithubApp.authorize();
    }

    @OnClick(R.id.btnLoginGitlab)
    void onGitlabClicked() {
        // The GitLab helper reports an access token through its own callback instead of the shared
        // listener, and the token goes straight into gitlabLogin.
        mGitlabApp = new GitlabApp(getActivity(), new GitlabApp.OAuthDialogListener() {
            @Override
            public void onComplete(String accessToken) {
                gitlabLogin(accessToken);
            }

            @Override
            public void onError(String value) {

            }
        });
        mGitlabApp.authorize();
    }

    @OnClick(R.id.btnLogin)
    void onLoginClicked() {
        login();
    }

    @OnClick(R.id.btnUseDefault)
    void onDefault() {
        // Switches to custom-server mode: the server field becomes editable, the social buttons
        // are hidden, and the arrow appears to switch back.
        etServer.setVisibility(View.VISIBLE);
        mBtnUseCustom.setVisibility(View.GONE);
        btnLoginGithub.setVisibility(View.GONE);
        btnLoginGitlab.setVisibility(View.GONE);
        imgArrowLeft.setVisibility(View.VISIBLE);
    }

    private void githubLogin() {
        // The progress dialog opened here is closed in both callback branches.
        showProgressDialog(R.string.please_wait);

        // A bare host name gets an https scheme prepended. Text that already starts with http,
        // under either scheme, is kept as it is.
        if (!etServer.getText().toString().startsWith("http"))
            etServer.setText("https://" + etServer.getText().toString());
        // The URL is stored before setupTaigaRetrofit runs and the client is fetched after it, so
        // the request below uses the client set up after the new address was saved.
        UserStore.getInstance().setServerUrl(etServer.getText().toString());
        AppMain.setupTaigaRetrofit();
        // Sends the authorization code held by the GitHub helper, tagged with the github login
        // type.
        AppMain.getTaigaClient().loginGithub("github", mGithubApp.getCode(),
                new TaigaCallback<TaigaUserModel>(getActivity()) {
                    @Override
                    public void onSuccess(TaigaUserModel model, Response response) {
                        closeProgressDialog();
                        UserStore.getInstance().setTaigaUser(model);
                        startActivity(new Intent(getActivity(), TaigaMainActivity.class));
                        // Finishing the login activity removes it from the back stack, so pressing
                        // back in the main screen does not return here.
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }

    private void gitlabLogin(String accessToken) {
        showProgressDialog(R.string.please_wait);

        if (!etServer.getText().toString().startsWith("http"))
            etServer.setText("https://" + etServer.getText().toString());
        UserStore.getInstance().setServerUrl(etServer.getText().toString());
        AppMain.setupTaigaRetrofit();
        // GitLab login sends its type, a fixed redirect address and the access token from the
        // GitLab helper.
        AppMain.getTaigaClient().loginGitlab("gitlab", "https://tree.taiga.io/login", accessToken,
                new TaigaCallback<TaigaUserModel>(getActivity()) {
                    @Override
                    public void onSuccess(TaigaUserModel model, Response response) {
                        closeProgressDialog();
                        UserStore.getInstance().setTaigaUser(model);
                        startActivity(new Intent(getActivity(), TaigaMainActivity.class));
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Password login takes two requests: it first reads the server's configuration file to learn
     * the login form type, then logs in with that type. The dialog opened here stays up across
     * both requests and is closed by the inner login's callbacks.
     */
    private void login() {
        showProgressDialog(R.string.please_wait);

        if (!etServer.getText().toString().startsWith("http"))
            etServer.setText("https://" + etServer.getText().toString());
        UserStore.getInstance().setServerUrl(etServer.getText().toString());
        AppMain.setupTaigaRetrofit();
        AppMain.getTaigaClient().readConfFile(new TaigaCallback<ConfFile>(getActivity(), false) {
            @Override
            public void onSuccess(ConfFile confFile, Response response) {
                // A null configuration or an empty form type falls back to normal. A failed
                // configuration request does the same, so an unreachable configuration file does
                // not block password login.
                if (confFile != null && !TextUtils.isEmpty(confFile.getLoginFormType())) {
                    login(confFile.getLoginFormType());
                } else {
                    login("normal");
                }
            }

            @Override
            public void onFailure() {
                login("normal");
            }
        });
    }

    private void login(String formType) {
        // Email and password are sent exactly as typed, with no empty-field check before the
        // request.
        AppMain.getTaigaClient().login(formType, etLoginEmail.getText().toString(),
                etLoginPassword.getText().toString(), new TaigaCallback<TaigaUserModel>(getActivity()) {
                    @Override
                    public void onSuccess(TaigaUserModel model, Response response) {
                        closeProgressDialog();
                        UserStore.getInstance().setTaigaUser(model);
                        startActivity(new Intent(getActivity(), TaigaMainActivity.class));
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure() {
                        closeProgressDialog();
                    }
                });
    }
}
