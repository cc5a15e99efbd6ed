/*
 * Lets the user enter a sync code and checks it with the subscription service over Retrofit.
 * onSyncClick rejects an empty trimmed code with a toast; otherwise it hides the keyboard,
 * disables the form, shows progress and calls validateCode asynchronously. On success the code is
 * stored in UserStore and marked as sent, an analytics event is logged, the host activity is
 * finished and TaigaMainActivity is started. On failure the stored code is cleared and a message
 * derived from the error body is shown. blockUI and releaseUI work as a pair, since releaseUI is
 * what re-enables the form.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.GAUtils;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.network.RetrofitUtils;
import de.drarator.taiga.network.SubscriptionService;
import de.drarator.taiga.pojo.ResponseCodeValidate;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SyncDialog extends SuperDialogFragment {
    @BindView(R.id.etSyncCode) EditText etCode;
    @BindView(R.id.btnSync) Button btnSync;
    @BindView(R.id.pbSync) ProgressBar mPbSync;

    public static SyncDialog newInstance(){
        return new SyncDialog();
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_sync;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        GAUtils.getInstance().send("Sync", "show sync dialog");
    }

    @Override
    public View onCreateViewFragment(View view) {
        return view;
    }

    @OnClick(R.id.btnSync)
    public void onSyncClick() {

        // Trimmed, so a code made only of spaces counts as empty.
        final String code = etCode.getText().toString().trim();

        if (code.isEmpty()) {
            showToast(getString(R.string.toast_empty_code));
            return;
        }

        hideSoftKeyboard();

        blockUI();

        SubscriptionService service = RetrofitUtils.getSubscriptionRestAdapter().create(SubscriptionService.class);

        service.validateCode(code, new Callback<ResponseCodeValidate>() {
            @Override
            public void success(ResponseCodeValidate codeValidation, Response response) {
                // The UserStore and analytics updates run before the isAdded check, so they happen
                // even if the dialog was closed while the request was pending.
                UserStore.getInstance().setSyncCode(code);

                if (!UserStore.getInstance().isSyncCodeSent())
                    UserStore.getInstance().setSyncCodeSent(true);

                GAUtils.getInstance().sendSync("Sync", "sync success", UserStore.getInstance().getTaigaUser().getEmail(), code);

                // The callback can arrive after the fragment is detached, when getActivity would
                // return null, so all UI work stops here.
                if (!isAdded()) return;

                releaseUI();
                getActivity().finish();
                Intent intent = new Intent(getActivity(), TaigaMainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if TaigaMainActivity is already in the task, the
                // activities above it are closed rather than a new copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                UserStore.getInstance().clearSyncCode();
                GAUtils.getInstance().sendSync("Sync", "sync failed", UserStore.getInstance().getTaigaUser().getEmail(), code);

                if (!isAdded()) return;

                showToast(getTaigaError(error));
                releaseUI();
            }
        });
    }

    private void blockUI() {
        etCode.setEnabled(false);
        btnSync.setEnabled(false);
        mPbSync.setVisibility(View.VISIBLE);
    }

    private void releaseUI() {
        etCode.setEnabled(true);
        btnSync.setEnabled(true);
        mPbSync.setVisibility(View.GONE);
    }

    /**
     * Builds the toast text. If there is an HTTP response, its body bytes are parsed as JSON into
     * ResponseCodeValidate and its message is used, or unknown_error if that message is empty.
     */
    private String getTaigaError(RetrofitError aRetroError) {
        try {
            if (aRetroError != null && aRetroError.getResponse() != null) {
                String json = new String(((TypedByteArray) aRetroError.getResponse().getBody()).getBytes());
                ResponseCodeValidate errorMessage = new Gson().fromJson(json, ResponseCodeValidate.class);
                String taigaErrorMessage = errorMessage.getMessage();
                if (!TextUtils.isEmpty(taigaErrorMessage))
                    return taigaErrorMessage;
                else return getString(R.string.unknown_error);
            }
        } catch (Throwable t) {
            // nothing, case is below
        }
        // Reached when there is no response, or when any step above threw, including a body that
        // is not a TypedByteArray or JSON that does not parse.
        return AppMain.getContext().getString(R.string.title_no_connection);
    }

}
