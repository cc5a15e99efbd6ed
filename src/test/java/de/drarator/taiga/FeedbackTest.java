/*
 * Robolectric tests of the feedback section of the main screen. Each test signs in, opens the
 * section from the drawer, and works the email and description fields, the attach menu item and
 * the send button. The first test follows the success path: a send with an empty description is
 * refused, the storage permission request is answered by hand, a temp image comes back through the
 * file picker, and a successful send clears the email, the description and the attachment rows.
 * The second test points the outside-service address at an unreachable port and checks that the
 * error toast leaves the typed text in place and the send button enabled.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import de.drarator.taiga.activities.Taiga.TaigaMainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void sendsTextAndImageAndClearsTheForm() throws Exception {
        // The feedback section is only reachable after sign-in, so each test signs in before the
        // main screen is built.
        TestSupport.signIn("carol", "carol123");
        TaigaMainActivity activity = Robolectric.buildActivity(TaigaMainActivity.class).setup().get();
        TestSupport.waitForDrawer(activity);
        click(activity.findViewById(R.id.btnNavFeedback));
        EditText email = (EditText) activity.findViewById(R.id.etEmail);
        EditText text = (EditText) activity.findViewById(R.id.etDescription);
        ViewGroup files = (ViewGroup) activity.findViewById(R.id.llFiles);

        email.setText("carol@example.com");
        click(activity.findViewById(R.id.btnSend));
        // Only the email is filled, so sending must put the fields_empty error on the description
        // field rather than send anything.
        assertEquals(activity.getString(R.string.fields_empty), text.getError().toString());
        text.setText("The timeline is lovely");

        // an image through the picker, once storage may be used
        shadowOf(activity).clickMenuItem(R.id.action_attach);
        // Attaching first asks for WRITE_EXTERNAL_STORAGE, and the test checks that this
        // permission is the first one requested.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Robolectric does not answer the request itself, so the grant is recorded on the
        // application and the result is passed to the activity by hand, with the request code the
        // activity used.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File image = File.createTempFile("screen", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The path is a static field, so it is set before the picker activity is built and cleared
        // in finally so that no other test sees it.
        FilePickerActivity.sPickedFilePath = image.getPath();
        try {
            // With the permission granted, the screen has started the picker for a result; the
            // picker is built from that intent and its result is passed back.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
            shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        } finally {
            FilePickerActivity.sPickedFilePath = null;
        }
        // The picked image shows up as one row in llFiles.
        assertEquals(1, files.getChildCount());

        click(activity.findViewById(R.id.btnSend));
        waitFor(() -> activity.getString(R.string.title_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, the email, the description and the attachment rows must all be
        // empty.
        assertEquals("", email.getText().toString());
        assertEquals("", text.getText().toString());
        assertEquals(0, files.getChildCount());
    }

    @Test
    public void aFailedSendShowsTheErrorAndKeepsTheForm() throws Exception {
        TestSupport.signIn("carol", "carol123");
        TaigaMainActivity activity = Robolectric.buildActivity(TaigaMainActivity.class).setup().get();
        TestSupport.waitForDrawer(activity);
        click(activity.findViewById(R.id.btnNavFeedback));
        ((EditText) activity.findViewById(R.id.etEmail)).setText("carol@example.com");
        ((EditText) activity.findViewById(R.id.etDescription)).setText("Hello?");
        // the feedback service can't be reached: nothing listens on port 1
        System.setProperty("taiga.outside", "http://127.0.0.1:1");
        try {
            click(activity.findViewById(R.id.btnSend));
            // The send to the unreachable port must end in the error_server toast.
            waitFor(() -> activity.getString(R.string.error_server).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally, so later tests reach the normal service address even if the
            // wait fails.
            System.setProperty("taiga.outside", TestSupport.url());
        }
        // A failed send must keep the typed description and turn the send button back on for
        // another try.
        assertEquals("Hello?", ((EditText) activity.findViewById(R.id.etDescription)).getText().toString());
        assertTrue(activity.findViewById(R.id.btnSend).isEnabled());
    }
}
