/*
 * Drives the admin screens under Robolectric and checks the results on the server reached through
 * api. Each test signs in, usually makes a fresh project with newProject, opens a screen and
 * clicks as a user would, then compares the views and the server's stored project or memberships.
 * openAdmin opens the drawer's Admin section for a project, and openInfo builds on it to reach the
 * project info form. confirm, row and memberships press dialog buttons, find member rows and read
 * memberships. waitFor is used wherever a request finishes later.
 */
package de.drarator.taiga;

import static de.drarator.taiga.ProjectsTest.chooseProject;
import static de.drarator.taiga.ProjectsTest.follow;
import static de.drarator.taiga.ProjectsTest.join;
import static de.drarator.taiga.ProjectsTest.newProject;
import static de.drarator.taiga.ProjectsTest.openMain;
import static de.drarator.taiga.ProjectsTest.pick;
import static de.drarator.taiga.ProjectsTest.project;
import static de.drarator.taiga.ProjectsTest.waitLoaded;
import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import de.drarator.taiga.activities.Taiga.AdminMembersActivity;
import de.drarator.taiga.activities.Taiga.AdminNewMemberActivity;
import de.drarator.taiga.activities.Taiga.AdminProjectActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.pojo.taigaQhash.Project;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The admin's project info and members screens, opened from the drawer's Admin section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AdminTest {

    /**
     * The visibility assertion comes before the click, so a hidden Admin button fails the test
     * here instead of in a later step.
     */
    private static TaigaMainActivity openAdmin(int pid) throws Exception {
        TaigaMainActivity main = openMain(new Intent());
        chooseProject(main, pid);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnNavAdmin).getVisibility());
        click(main.findViewById(R.id.btnNavAdmin));
        return main;
    }

    /**
     * Goes on from openAdmin to the info screen; the wait ends only once the title field shows
     * name, so the project is already loaded into the form when callers start reading or editing
     * fields.
     */
    private static AdminProjectActivity openInfo(int pid, final String name) throws Exception {
        TaigaMainActivity main = openAdmin(pid);
        click(main.findViewById(R.id.btnProjectInfo));
        final AdminProjectActivity info = follow(main, AdminProjectActivity.class);
        waitFor(() -> name.equals(((EditText) info.findViewById(R.id.etTitle)).getText().toString()));
        return info;
    }

    /**
     * Presses the positive button of the newest dialog, which the delete actions use for
     * confirmation; it assumes an AppCompat AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches only the rows that the RecyclerView currently holds as children. A null result
     * means there is no such row, which lets the tests wait both for a row to appear and for it to
     * vanish.
     */
    private static View row(RecyclerView list, String email) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (email.equals(((TextView) row.findViewById(R.id.tvEmail)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Builds "email:role" strings in the server's order from the stored memberships, so the
     * assertions check what was saved rather than what the list shows.
     */
    private static List<String> memberships(int pid) throws Exception {
        List<String> out = new ArrayList<>();
        for (JsonElement m : api("GET", "/memberships?project=" + pid, null).getAsJsonArray()) {
            out.add(m.getAsJsonObject().get("email").getAsString() + ":" + m.getAsJsonObject().get("role_name").getAsString());
        }
        return out;
    }

    @Test
    public void projectInfoOpenedWithNoProjectChosenIsNotLeftLoading() throws Exception {
        // With no project selected there is nothing to load; idling the main looper runs any
        // posted work before loaded() is checked, so the test proves the loading state still ends.
        TestSupport.signIn("alice", "alice123");
        UserStore.getInstance().setSelectedProject(null);
        Robolectric.buildActivity(AdminProjectActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(TestSupport.loaded());
    }

    @Test
    public void projectInfoChangesLogoEditsAndSaves() throws Exception {
        TestSupport.signIn("alice", "alice123");
        final int pid = newProject("Info");
        final AdminProjectActivity info = openInfo(pid, "Info");

        // the logo through the file picker, then removed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File logo = File.createTempFile("logo", ".png");
        Files.write(logo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The test sets sPickedFilePath before the picker opens, and the finally block sets it
        // back to null so the value does not carry into other tests.
        FilePickerActivity.sPickedFilePath = logo.getPath();
        try {
            click(info.findViewById(R.id.ivAvatar));
            // The avatar click starts the picker for a result; the test builds the picker from
            // that intent and passes its result code and intent back to the info screen.
            ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
            FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
            shadowOf(info).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        } finally {
            FilePickerActivity.sPickedFilePath = null;
        }
        waitLoaded();
        // The server's logo_big_url is non-null after the upload and null again after
        // ibDeleteAvatar.
        assertFalse(project(pid).get("logo_big_url").isJsonNull());
        click(info.findViewById(R.id.ibDeleteAvatar));
        waitLoaded();
        assertTrue(project(pid).get("logo_big_url").isJsonNull());

        ((EditText) info.findViewById(R.id.etTitle)).setText("Info renamed");
        ((EditText) info.findViewById(R.id.etDescription)).setText("New words");
        // The note field stays hidden until the looking-for-people switch is clicked, as the
        // checks on either side of the click show.
        EditText note = (EditText) info.findViewById(R.id.etLooking);
        assertEquals(View.GONE, note.getVisibility());
        info.findViewById(R.id.scLooking).performClick();
        assertEquals(View.VISIBLE, note.getVisibility());
        note.setText("Testers");
        info.findViewById(R.id.scFeedback).performClick();
        info.findViewById(R.id.scPrivate).performClick();
        EditText tag = (EditText) info.findViewById(R.id.etTag);
        // Each tag is added by typing it and sending IME_ACTION_DONE, which adds a chip; deleting
        // the first chip leaves only beta, matching the saved tags below.
        for (String t : new String[]{"alpha", "beta"}) {
            tag.setText(t);
            tag.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        FlowLayout chips = (FlowLayout) info.findViewById(R.id.flTags);
        assertEquals(2, chips.getChildCount());
        click(chips.getChildAt(0).findViewById(R.id.imgDeleteTag));
        assertEquals(1, chips.getChildCount());

        // Saving finishes the screen with the saved toast; every field and the switches clicked
        // once above are then read back from the server.
        shadowOf(info).clickMenuItem(R.id.action_save);
        waitFor(() -> info.isFinishing());
        assertEquals(info.getString(R.string.title_saved), ShadowToast.getTextOfLatestToast());
        JsonObject saved = project(pid);
        assertEquals("Info renamed", saved.get("name").getAsString());
        assertEquals("New words", saved.get("description").getAsString());
        assertEquals("Testers", saved.get("looking_for_people_note").getAsString());
        assertTrue(saved.get("is_looking_for_people").getAsBoolean());
        assertTrue(saved.get("is_contact_activated").getAsBoolean());
        assertTrue(saved.get("is_private").getAsBoolean());
        assertEquals("[\"beta\"]", saved.get("tags").toString());
    }

    @Test
    public void projectInfoTransfersOwnershipAndDeletes() throws Exception {
        TestSupport.signIn("alice", "alice123");
        final int pid = newProject("Handover");
        join(pid, "bob", "bob123", "Back");
        final AdminProjectActivity info = openInfo(pid, "Handover");

        // The change-owner click shows a candidate list in AdminProjectInfoFragment; the loop
        // builds each row with getView and clicks the one whose nickname matches the joined
        // member.
        click(info.findViewById(R.id.tvChangeOwner));
        waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("AdminProjectInfoFragment") != null);
        ListView owners = (ListView) info.getSupportFragmentManager().findFragmentByTag("AdminProjectInfoFragment")
                .getView().findViewById(R.id.lvItems);
        for (int i = 0; i < owners.getAdapter().getCount(); i++) {
            View row = owners.getAdapter().getView(i, null, owners);
            if ("Bob Builder".equals(((TextView) row.findViewById(R.id.tvContactNickname)).getText().toString())) {
                click(row);
            }
        }
        waitFor(() -> info.getString(R.string.toast_ptoject_info_change_owner_succes).equals(ShadowToast.getTextOfLatestToast()));
        // bob is asked and takes the project
        TestSupport.signIn("bob", "bob123");
        // The transfer is only a request until it is accepted: signed in as the new owner, the
        // test posts the project's transfer_token to transfer_accept, and the owner changes.
        String token = project(pid).get("transfer_token").getAsString();
        api("POST", "/projects/" + pid + "/transfer_accept", "{\"token\":\"" + token + "\"}");
        assertEquals("bob", project(pid).getAsJsonObject("owner").get("username").getAsString());

        TestSupport.signIn("alice", "alice123");
        // After the delete is confirmed, the screen finishes and starts the main activity, whose
        // project list must no longer hold pid.
        shadowOf(info).clickMenuItem(R.id.action_delete);
        confirm();
        waitFor(() -> info.isFinishing());
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(TaigaMainActivity.class.getName(), next.getComponent().getClassName());
        openMain(next);
        for (Project p : UserStore.getInstance().getProjects()) {
            assertFalse(p.getId() == pid);
        }
    }

    @Test
    public void membersInviteChangeRoleResendAndRemove() throws Exception {
        TestSupport.signIn("alice", "alice123");
        final int pid = newProject("Staff");
        join(pid, "bob", "bob123", "Back");
        TaigaMainActivity main = openAdmin(pid);
        click(main.findViewById(R.id.btnTeamManaging));
        final AdminMembersActivity members = follow(main, AdminMembersActivity.class);
        final RecyclerView list = (RecyclerView) members.findViewById(R.id.rwTeam);
        // The list starts with two rows: the creator and the member who joined.
        waitFor(() -> list.getChildCount() == 2);

        // invite carol by e-mail with a role
        click(members.findViewById(R.id.btnFab));
        // The floating button starts the invite screen for a result; its result is passed back by
        // hand, after which the invitee's row appears.
        ShadowActivity.IntentForResult started = shadowOf(members).getNextStartedActivityForResult();
        final AdminNewMemberActivity invite = Robolectric.buildActivity(AdminNewMemberActivity.class, started.intent).setup().get();
        ((EditText) invite.findViewById(R.id.etEmail)).setText("carol@example.com");
        click(invite.findViewById(R.id.btnRole));
        pick(invite, "Design");
        assertEquals("Design", ((Button) invite.findViewById(R.id.btnRole)).getText().toString());
        shadowOf(invite).clickMenuItem(R.id.menu_invite);
        waitFor(() -> invite.isFinishing());
        shadowOf(members).receiveResult(started.intent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        waitFor(() -> row(list, "carol@example.com") != null);

        // resend carol's invitation
        click(row(list, "carol@example.com").findViewById(R.id.llMain));
        click(row(list, "carol@example.com").findViewById(R.id.btnResend));
        waitFor(() -> "Invitation sent again to carol@example.com".equals(ShadowToast.getTextOfLatestToast()));

        // bob's role
        click(row(list, "bob@example.com").findViewById(R.id.llMain));
        click(row(list, "bob@example.com").findViewById(R.id.btnRole));
        pick(members, "UX");
        waitFor(() -> "UX".equals(((Button) row(list, "bob@example.com").findViewById(R.id.btnRole)).getText().toString()));
        assertEquals("[alice@example.com:Product Owner, bob@example.com:UX, carol@example.com:Design]", memberships(pid).toString());

        // the owner can't be removed; bob can
        click(row(list, "alice@example.com").findViewById(R.id.llMain));
        click(row(list, "alice@example.com").findViewById(R.id.ibDelete));
        confirm();
        waitFor(() -> "The project owner's membership can't be removed.".equals(ShadowToast.getTextOfLatestToast()));
        click(row(list, "bob@example.com").findViewById(R.id.llMain));
        click(row(list, "bob@example.com").findViewById(R.id.ibDelete));
        confirm();
        waitFor(() -> row(list, "bob@example.com") == null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[alice@example.com:Product Owner, carol@example.com:Design]", memberships(pid).toString());
    }

    @Test
    public void inviteNeedsAValidAddressAndARole() throws Exception {
        TestSupport.signIn("alice", "alice123");
        int pid = newProject("Closed doors");
        // The project is put into UserStore straight from the member project list, so the invite
        // screen can start without the drawer.
        for (JsonElement p : api("GET", "/projects?member=1", null).getAsJsonArray()) {
            if (p.getAsJsonObject().get("id").getAsInt() == pid) {
                UserStore.getInstance().setSelectedProject(new Gson().fromJson(p, Project.class));
            }
        }
        final AdminNewMemberActivity invite = Robolectric.buildActivity(AdminNewMemberActivity.class).setup().get();
        EditText email = (EditText) invite.findViewById(R.id.etEmail);
        // An address without an @ gets the e-mail error on the field.
        email.setText("dave at example");
        shadowOf(invite).clickMenuItem(R.id.menu_invite);
        assertEquals(invite.getString(R.string.text_new_member_error_email), email.getError());

        // A valid address with no role gives the role toast; the screen stays open and the server
        // still holds only the creator's membership.
        email.setText("dave@example.com");
        shadowOf(invite).clickMenuItem(R.id.menu_invite);
        assertEquals(invite.getString(R.string.toast_new_member_role_select), ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());
        assertEquals(1, memberships(pid).size());
    }
}
