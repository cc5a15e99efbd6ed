/*
 * A dialog that offers four actions on a user image: pick one from the gallery, take one with the
 * camera, remove it, or just close. It handles no results itself. Each action is forwarded to the
 * target fragment, which must be set before any button is pressed, and then the dialog dismisses
 * itself. The camera output path comes in as the UPLOADED_IMAGE argument from getInstance, and
 * onAttachFragment copies it into PATH.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import butterknife.OnClick;

import de.drarator.taiga.R;

import java.io.File;

public class UserImageDialogFragment extends SuperDialogFragment {

    public final static int REQ_CODE_PICK_IMAGE = 100;
    /**
     * Pick and capture use request codes 100 and 101, so the target fragment's onActivityResult
     * can tell the two results apart.
     */
    public final static int REQ_CODE_TAKE_IMAGE = REQ_CODE_PICK_IMAGE + 1;

    public final static int EXTRA_REMOVE = 200;
    public final static int EXTRA_UPLOAD = EXTRA_REMOVE + 10;

    public final static String UPLOADED_IMAGE = "uploaded_image";

    private String PATH;

    public static UserImageDialogFragment getInstance(String path) {

        UserImageDialogFragment f = new UserImageDialogFragment();
        Bundle b = new Bundle();
        b.putString(UPLOADED_IMAGE, path);
        f.setArguments(b);
        return f;

    }

    @OnClick(R.id.btnUpload) void onUploadClicked() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The activity is started from the target fragment, so the picked image comes back to it
        // with code 100, not to this dialog, which is already dismissed.
        getTargetFragment().startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
        dismiss();

    }

    @OnClick(R.id.btnDelete) void onDeleteClicked() {

        // Removal is delivered at once, with no activity: the target's own request code,
        // EXTRA_REMOVE (200) in the result-code slot and no intent data.
        getTargetFragment().onActivityResult(getTargetRequestCode(), EXTRA_REMOVE, null);
        dismiss();

    }

    @OnClick(R.id.btnBack) void onBackClicked() {

        dismiss();

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public int onInflateViewFragment() {

        return R.layout.dialog_user_image;
    }

    @Override
    public void onAttachFragment(Activity activity) {

        if (getArguments() != null) {
            PATH = getArguments().getString(UPLOADED_IMAGE);
        }

    }

    @Override
    public View onCreateViewFragment(View view) {
        return view;
    }

    @OnClick(R.id.btnTakePhoto) void onTakePhoto() {

        try {

            // If PATH was never set, new File(null) throws NullPointerException. That, or a
            // failure to start a camera app, lands in the catch, which shows a toast and leaves
            // the dialog open.
            Uri outputFileUri = Uri.fromFile(new File(PATH));
            // Intent Take Picture
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            // Loading user's camera app to snap the picture
            getTargetFragment().startActivityForResult(cameraIntent, REQ_CODE_TAKE_IMAGE);
            dismiss();

        } catch (Throwable ex) {
            showToast(getString(R.string.toast_camera_error));
        }

    }
}
