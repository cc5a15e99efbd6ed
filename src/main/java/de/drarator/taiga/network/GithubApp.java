package de.drarator.taiga.network;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

/**
 * Sign-in with GitHub: authorize() opens the authorisation page and tells the listener when it
 * returns; getCode() then gives the code (null when the page returned none), which the caller
 * sends to the Taiga server as a "github" login.
 * <p>
 * The code host's own sign-in service is not rebuilt: the authorisation page is a plain dialog on
 * this machine, where the user gives the code (field android.R.id.edit). The client id, secret and
 * callback address belong to the code host's page and are not used by it.
 */
public class GithubApp {
    private Context mContext;
    private OAuthAuthenticationListener mListener;
    private String mCode;

    public GithubApp(Context context, String clientId, String clientSecret, String callbackUrl) {
        mContext = context;
    }

    public void setListener(OAuthAuthenticationListener listener) {
        mListener = listener;
    }

    public String getCode() {
        return mCode;
    }

    public void authorize() {
        mCode = null;
        final EditText etCode = new EditText(mContext);
        etCode.setId(android.R.id.edit);
        etCode.setSingleLine(true);
        etCode.setInputType(InputType.TYPE_CLASS_TEXT);
        etCode.setHint("Authorisation code");
        new AlertDialog.Builder(mContext)
                .setTitle("GitHub")
                .setView(etCode)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = etCode.getText().toString().trim();
                        mCode = code.isEmpty() ? null : code;
                        dialog.dismiss();
                        mListener.onSuccess();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mListener.onFail("GitHub sign-in cancelled");
                    }
                })
                .show();
    }
}
