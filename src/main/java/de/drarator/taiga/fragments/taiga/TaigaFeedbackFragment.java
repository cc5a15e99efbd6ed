/*
 * Lets the user write a feedback message with an email field, a description and up to ten png or
 * jpg image attachments, then posts it as a multipart form. The options menu starts the chain: a
 * storage permission check, then the file picker, then onActivityResult, which passes the chosen
 * path to addAttachment. The list files and the llFiles container are shared state kept in step,
 * with each path owning one tagged thumbnail view. onSendClicked checks the fields and builds the
 * message, and SendTask uploads it off the UI thread, clearing the form only after the server
 * reports success.
 */
package de.drarator.taiga.fragments.taiga;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.utils.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

public class TaigaFeedbackFragment extends SuperFragment {
    /**
     * Request code matched in onRequestPermissionsResult, so the picker opens right after the user
     * grants storage access.
     */
    private static final int REQUEST_CODE_PERMISSION = 110;
    @BindView(R.id.llFiles)
    FlowLayout llFiles;
    @BindView(R.id.btnSend)
    Button btnSend;
    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.etDescription)
    EditText etDescription;

    private List<String> files;

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs for any selected item, since the menu holds only the add entry; without the
        // permission the picker waits for the grant callback.
        if (!PermissionUtil.isHavePermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtil.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION);
        } else {
            getFile();
        }

        return false;
    }

    public void getFile() {
        // Caps attachments at ten; an eleventh request is dropped with no message to the user.
        if (files.size() == 10) return;

        Intent intent = new Intent(getContext(), FilePickerActivity.class);
        // The regex keeps only names ending in png or jpg, e.g. "shot.png" matches but "notes.txt"
        // does not.
        intent.putExtra("arg_file_filter", Pattern.compile(".*(png|jpg)$"));
        intent.putExtra("arg_show_hidden", true);
        // Started through the hosting activity with request code 1, the same code onActivityResult
        // checks.
        getActivity().startActivityForResult(intent, 1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, because a single permission was requested.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getFile();
        }
    }

    @Override
    public void onAttachFragment(Activity context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode -1 is Activity.RESULT_OK, so a cancelled pick adds nothing.
        if (requestCode == 1 && resultCode == -1) {
            addAttachment(data.getStringExtra("result_file_path"));
        }
    }

    public void addAttachment(String file) {
        // Duplicate paths are refused so each path maps to exactly one tagged view, which the
        // delete handler relies on to find it.
        if (files.contains(file)) {
            showToast(R.string.toast_feedback_alreadyAdded);
            return;
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_feedback_attachment, null);
        ImageView ivImage = view.findViewById(R.id.ivImage);
        ImageView ivDelete = view.findViewById(R.id.ivDelete);

        // Both the delete icon and the root view carry the path; the click handler reads it from
        // the icon and uses it to find the root view through findViewWithTag.
        ivDelete.setTag(file);
        view.setTag(file);
        files.add(file);

        llFiles.addView(view);
        ImageLoader.getInstance().displayImage("file:///" + file, ivImage);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the path from files so it is no longer uploaded, before its thumbnail is
                // removed from llFiles.
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).equals(v.getTag().toString())) {
                        files.remove(i);
                    }
                }

                llFiles.removeView(llFiles.findViewWithTag(v.getTag().toString()));
            }
        });
    }

    @OnClick(R.id.btnSend)
    void onSendClicked() {

        // Both fields must be non-empty; the first empty one gets an error and nothing is sent.
        if(etEmail.getText().toString().length() == 0){
            etEmail.setError(getString(R.string.fields_empty));
            return;
        }

        if(etDescription.getText().toString().length() == 0){
            etDescription.setError(getString(R.string.fields_empty));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The email is sent under the "username" form key.
        params.put("username", etEmail.getText().toString());

        // Puts device and app details before the user's text: the stored account email or blank,
        // the version, manufacturer, model and API level, then the description under a Message
        // header.
        String message = new StringBuilder()
                .append("\n=== Info ===\n")
                .append("User: ").append(UserStore.getInstance().isTaigaUserSetted() ? UserStore.getInstance().getTaigaUser().getEmail():"").append("\n")
                .append(getVersion()).append("\n")
                .append("Manufactured: ").append(Build.MANUFACTURER).append("\n")
                .append("Model: ").append(Build.MODEL).append("\n")
                .append("API: ").append(Build.VERSION.SDK_INT)
                .append("\n\n")
                .append("=== Message ===\n")
                .append(etDescription.getText().toString())
                .toString();

        params.put("description", message);
        new SendTask(params).execute();
    }

    private String getVersion(){
        String version;
        try {
            // Joins versionName and versionCode with a dot, e.g. name 1.4 and code 12 give
            // "Version: 1.4.12".
            version = String.format("Version: %s", String.format("%s.%d", getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName, getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to a fixed label when the package lookup fails, so the message is still
            // built.
            version = "Version: Not defined";
        }

        return version;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // The attachment list starts empty here; getFile, addAttachment and SendTask all read it.
        files = new ArrayList<>();
    }

    @Override
    public View onCreateViewFragment(View view) {
        // Needed for onCreateOptionsMenu to be called, which supplies the add-attachment entry.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Shape of the JSON reply; Gson fills success and errors by field name, and only success is
     * read.
     */
    public class FeedBack{
        private boolean success;
        private List<String> errors;

        public boolean isSuccess() {
            return success;
        }

        public List<String> getErrors() {
            return errors;
        }
    }

    public class SendTask extends AsyncTask<Void, Void, Boolean> {
        private HashMap<String, String> mParams = new HashMap<>();

        public SendTask(HashMap<String, String> params) {
            this.mParams = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled while the upload runs so a second tap cannot start a parallel send.
            btnSend.setEnabled(false);
            showProgressDialog(R.string.please_wait);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            MultipartBuilder builder = new MultipartBuilder();
            builder.type(MultipartBuilder.FORM);
            builder.addFormDataPart("description", mParams.get("description"));
            builder.addFormDataPart("username", mParams.get("username"));

            // Each file becomes a part named files[0], files[1] and so on, with the name after the
            // last slash, e.g. /sdcard/x/shot.jpg is sent as shot.jpg; every part is labelled
            // image/png.
            for (int i = 0; i < files.size(); i++) {
                builder.addFormDataPart("files["+i+"]", files.get(i).substring(files.get(i).lastIndexOf("/")+1), RequestBody.create(MediaType.parse("image/png"), new File(files.get(i))));
            }

            RequestBody requestBody = builder.build();

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(AppMain.outsideAddress("https://feedback.example") + "/294/project")
                    .post(requestBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                try {
                    // Success needs both an HTTP 2xx status and a parsed body whose success flag
                    // is true; anything else, including an IOException, yields false.
                    if(response.isSuccessful()){

                        FeedBack feedBack = new Gson().fromJson(response.body().charStream(), FeedBack.class);

                        if(feedBack != null){
                            if(feedBack.isSuccess()){
                                return true;
                            }
                        }

                    }
                } finally {
                    // Closed in finally so the body is released whether the code above returns
                    // true or falls through.
                    response.body().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if(success){
                // Form and attachments are cleared only on success, so a failed send keeps the
                // input for another try.
                clearData();
                showToast(getString(R.string.title_success));
            }else showToast(R.string.error_server);


            // Re-enabled and the dialog closed in both outcomes.
            btnSend.setEnabled(true);
            closeProgressDialog();
        }
    }

    /**
     * Empties files and llFiles together so no path is left without its thumbnail or the reverse.
     */
    private void clearData(){
        etDescription.setText(null);
        etEmail.setText(null);

        files.clear();
        llFiles.removeAllViews();
    }
}
