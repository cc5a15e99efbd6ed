package de.drarator.taiga.network;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

/**
 * Sign-in with GitLab: authorize() opens the authorisation page and hands the token it returns to
 * the listener's onComplete, which the caller sends to the Taiga server as a "gitlab" login. A page
 * left without a token ends in onError.
 * <p>
 * The code host's own sign-in service is not rebuilt: the authorisation page is a plain dialog on
 * this machine, where the user gives the token (field android.R.id.edit).
 */
public class GitlabApp {
    private Context mContext;
    private OAuthDialogListener mListener;

    public interface OAuthDialogListener {
        void onComplete(String accessToken);

        void onError(String error);
    }

    public GitlabApp(Context context, OAuthDialogListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void authorize() {
        final EditText etToken = new EditText(mContext);
        etToken.setId(android.R.id.edit);
        etToken.setSingleLine(true);
        etToken.setInputType(InputType.TYPE_CLASS_TEXT);
        etToken.setHint("Access token");
        new AlertDialog.Builder(mContext)
                .setTitle("GitLab")
                .setView(etToken)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String token = etToken.getText().toString().trim();
                        dialog.dismiss();
                        if (token.isEmpty()) {
                            mListener.onError("No token given");
                        } else {
                            mListener.onComplete(token);
                        }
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
                        mListener.onError("GitLab sign-in cancelled");
                    }
                })
                .show();
    }
}
