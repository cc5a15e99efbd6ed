/*
 * Drives the wiki screens against the local server: the Wiki section's links list on the main
 * screen, the page screen with its Details and Attachments tabs, and the page editor. Most tests
 * start through openHomePage, which signs in, makes a project in openWiki, optionally creates the
 * home page through the API, and taps the first link. The project id is kept in mProjectId for
 * serverPage and the API checks. Robolectric only records started activities, so editor and
 * pickFile build the started screen from its intent, and handBack or receiveResult deliver its
 * result in the pause, result, resume order of a real return. After each UI step the server's
 * state is checked through serverPage or api.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import de.drarator.taiga.activities.Taiga.TaigaEditWikiPageActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.activities.Taiga.TaigaWikiTabActivity;
import de.drarator.taiga.fragments.dialogs.SuperDialogFragment;
import de.drarator.taiga.fragments.taiga.TaigaWikiAttachmentsTabFragment;
import de.drarator.taiga.fragments.taiga.TaigaWikiDetailsTabFragment;
import de.drarator.taiga.fragments.taiga.TaigaWikiTabFragment;
import de.drarator.taiga.pojo.taigaQhash.Attachment;
import de.drarator.taiga.pojo.taigaQhash.WikiLink;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WikiTest {

    /**
     * Set by openWiki and read by openHomePage, serverPage and the attachment queries; JUnit makes
     * a new instance per test, so it holds only the running test's project.
     */
    private int mProjectId;

    /** Signs in, makes a project and opens the drawer's Wiki section; returns the links list. */
    private ListView openWiki(TaigaMainActivity[] main) throws Exception {
        TestSupport.signIn("alice", "alice123");
        mProjectId = api("POST", "/projects", "{\"name\":\"Atlas\",\"description\":\"Maps\",\"is_private\":false,\"creation_template\":1}")
                .getAsJsonObject().get("id").getAsInt();
        // main is a one-slot array so the method can hand back the main activity while returning
        // the links list.
        main[0] = MainScreenTest.openMainScreen(1);
        click(main[0].findViewById(R.id.btnNavWiki));
        final ListView list = (ListView) main[0].findViewById(R.id.lvWikiPages);
        // The links list is filled from a background call; the first row, checked to be the home
        // link in linksListHomeAddDeleteAndOpen, is what every caller taps.
        waitFor(() -> list.getAdapter().getCount() >= 1);
        return list;
    }

    /** Taps a row of the links list and builds the wiki page screen it starts. */
    private ActivityController<TaigaWikiTabActivity> openPage(TaigaMainActivity main, ListView list, int position) {
        // A freshly made row view is passed in, with the position doubling as the item id, so the
        // list's click listener runs as on a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // getNextStartedActivity consumes the recorded intent, so each call sees only the screen
        // started since the last one.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TaigaWikiTabActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TaigaWikiTabActivity.class, next).setup();
    }

    private ActivityController<TaigaWikiTabActivity> openHomePage(String content) throws Exception {
        TaigaMainActivity[] main = new TaigaMainActivity[1];
        ListView list = openWiki(main);
        // With null content no page is made on the server, so the home link leads to the empty
        // state; any other content goes raw into the JSON and must not contain quotes.
        if (content != null) {
            api("POST", "/wiki", "{\"project\":" + mProjectId + ",\"slug\":\"home\",\"content\":\"" + content + "\"}");
        }
        // The page is created after the links list has loaded but before the tap, so the page
        // screen fetches it when it opens.
        return openPage(main[0], list, 0);
    }

    private static TaigaWikiTabFragment page(FragmentActivity activity) {
        return (TaigaWikiTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns null until the tab is attached, so callers wait for a non-null tab first; a null
     * fragment list from the child manager is treated as empty.
     */
    private static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        List<Fragment> tabs = page(activity).getChildFragmentManager().getFragments();
        for (Fragment f : tabs == null ? Collections.<Fragment>emptyList() : tabs) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static TextView details(FragmentActivity activity, int id) {
        // Throws if the details tab is not attached yet, which is why tests wait on tab(...)
        // before reading details.
        return (TextView) tab(activity, TaigaWikiDetailsTabFragment.class).getView().findViewById(id);
    }

    /** The page text as the details tab shows it. */
    private static String text(FragmentActivity activity) {
        // The trim drops the whitespace around the text as the tab renders it, so comparisons with
        // the saved content ignore it.
        return details(activity, R.id.tvDescription).getText().toString().trim();
    }

    /** Follows the editor the page screen started for a result and builds it. */
    private static ActivityController<TaigaEditWikiPageActivity> editor(Activity from, int requestCode) {
        // The request code tells an edit of an existing page (REQUEST_CODE_EDIT) from the creation
        // of a missing one (REQUEST_CODE_EDIT_ADD).
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(TaigaEditWikiPageActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(TaigaEditWikiPageActivity.class, started.intent).setup();
    }

    /** Hands a finished activity's result back to the page screen, which resumes as on return unless it closed. */
    private static void handBack(ActivityController<TaigaWikiTabActivity> page, Activity finished) {
        assertTrue(finished.isFinishing());
        // Pausing before the result and resuming after follows a real return from the editor; a
        // delete or a cancelled create finishes the page in onActivityResult, and then it is not
        // resumed.
        page.pause();
        shadowOf(page.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        if (!page.get().isFinishing()) page.resume();
    }

    /** Taps "add a file" in the attachments tab (storage access granted) and hands the picker's answer back. */
    private static void pickFile(Activity shown, View attachments, File file) {
        // With access granted, the tap goes straight to the picker instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picker reads this static path; the finally block clears it so later tests never pick
        // this file.
        FilePickerActivity.sPickedFilePath = file.getAbsolutePath();
        try {
            click(attachments.findViewById(R.id.actionFile));
            ShadowActivity.IntentForResult started = shadowOf(shown).getNextStartedActivityForResult();
            assertEquals(1, started.requestCode);
            FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
            // The picker's result goes to the activity without a pause and resume, unlike
            // handBack.
            shadowOf(shown).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        } finally {
            FilePickerActivity.sPickedFilePath = null;
        }
    }

    private static View dialogView(FragmentActivity activity, int id) {
        // Idling lets the pending dialog fragment commit run before the dialog is looked up by its
        // "TAG" tag.
        shadowOf(Looper.getMainLooper()).idle();
        SuperDialogFragment dialog = (SuperDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG");
        return dialog.getDialog().findViewById(id);
    }

    private JsonElement serverPage(String slug) {
        // Any failure gives null, including the AssertionError that TestSupport.call throws for a
        // non-2xx status; this is why Throwable is caught, and a missing page reads as null.
        try {
            return api("GET", "/wiki/by_slug?slug=" + slug + "&project=" + mProjectId, null);
        } catch (Throwable notFound) {
            return null;
        }
    }

    @Test
    public void linksListHomeAddDeleteAndOpen() throws Exception {
        TaigaMainActivity[] main = new TaigaMainActivity[1];
        final ListView list = openWiki(main);
        assertEquals("home", ((WikiLink) list.getAdapter().getItem(0)).getHref());
        // The home row's remove control is invisible, so the home page cannot be deleted from the
        // list.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.llRemove).getVisibility());

        click(main[0].findViewById(R.id.btnFab));
        ((EditText) dialogView(main[0], R.id.etText)).setText("Release Notes");
        click(dialogView(main[0], R.id.btnOk));
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Release Notes", ((WikiLink) list.getAdapter().getItem(1)).getTitle());
        // The title typed in the dialog becomes the link title, and the href is made from it:
        // "Release Notes" becomes "release-notes".
        assertEquals("release-notes", ((WikiLink) list.getAdapter().getItem(1)).getHref());

        click(list.getAdapter().getView(1, null, list).findViewById(R.id.llRemove));
        // btn1 confirms the removal; afterwards the list still shows the home row while the server
        // holds no links at all.
        click(dialogView(main[0], R.id.btn1));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(0, api("GET", "/wiki-links?project=" + mProjectId, null).getAsJsonArray().size());

        TaigaWikiTabActivity page = openPage(main[0], list, 0).get();
        // The page screen shows the page's slug as its action bar subtitle.
        assertEquals("home", page.getSupportActionBar().getSubtitle());
    }

    @Test
    public void missingPageOffersCreateAndShowsItRendered() throws Exception {
        ActivityController<TaigaWikiTabActivity> page = openHomePage(null);
        final View empty = page.get().findViewById(R.id.llEmpty);
        // No page exists on the server, so the screen shows the empty view with its create button
        // instead of the tabs.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        click(page.get().findViewById(R.id.btnWikiCreate));
        TaigaEditWikiPageActivity editor = editor(page.get(), TaigaWikiTabFragment.REQUEST_CODE_EDIT_ADD).get();
        ((EditText) editor.findViewById(R.id.etText)).setText("Welcome <team>\n\nSecond part");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // The editor finishes only after the server has answered the save, so the test waits
        // before reading its result code.
        waitFor(() -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        handBack(page, editor);
        final TaigaWikiTabActivity shown = page.get();
        waitFor(() -> tab(shown, TaigaWikiDetailsTabFragment.class) != null && details(shown, R.id.tvDescription).length() > 0);
        assertEquals(View.GONE, empty.getVisibility());
        // The angle brackets and the blank line come back as typed, so the details tab shows the
        // text with both kept.
        assertEquals("Welcome <team>\n\nSecond part", text(shown));
        // the strip shows the Details and Attachments tabs
        assertEquals(2, ((ViewGroup) ((ViewGroup) shown.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
        // A page just created counts one edit.
        assertEquals("Edited 1 times", details(shown, R.id.tvEdited).getText().toString());
        assertEquals("Alice Admin", details(shown, R.id.tvName).getText().toString());
        assertFalse(shown.isFinishing());
    }

    @Test
    public void editSavesNewContentAndDeleteClosesThePage() throws Exception {
        ActivityController<TaigaWikiTabActivity> page = openHomePage("First text");
        final TaigaWikiTabActivity shown = page.get();
        waitFor(() -> tab(shown, TaigaWikiDetailsTabFragment.class) != null
                && text(shown).equals("First text"));

        shadowOf(shown).clickMenuItem(R.id.action_edit);
        TaigaEditWikiPageActivity editor = editor(shown, TaigaWikiTabFragment.REQUEST_CODE_EDIT).get();
        EditText text = (EditText) editor.findViewById(R.id.etText);
        // The editor opens filled with the page's current content.
        assertEquals("First text", text.getText().toString());
        text.setText("Second text");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        waitFor(() -> editor.isFinishing());
        handBack(page, editor);
        // The second save raises the edit count from 1 to 2, and the new text reaches both the tab
        // and the server.
        waitFor(() -> text(shown).equals("Second text")
                && details(shown, R.id.tvEdited).getText().toString().equals("Edited 2 times"));
        assertEquals("Second text", serverPage("home").getAsJsonObject().get("content").getAsString());

        shadowOf(shown).clickMenuItem(R.id.action_edit);
        TaigaEditWikiPageActivity remover = editor(shown, TaigaWikiTabFragment.REQUEST_CODE_EDIT).get();
        // Deleting goes through the editor's menu and its confirmation dialog; the page screen
        // then finishes on the returned result.
        shadowOf(remover).clickMenuItem(R.id.action_delete);
        click(dialogView(remover, R.id.btn1));
        waitFor(() -> remover.isFinishing());
        handBack(page, remover);
        assertTrue(shown.isFinishing());
        assertNull(serverPage("home"));
    }

    @Test
    public void attachmentsAddListAndDelete() throws Exception {
        ActivityController<TaigaWikiTabActivity> page = openHomePage("With files");
        final TaigaWikiTabActivity shown = page.get();
        waitFor(() -> tab(shown, TaigaWikiAttachmentsTabFragment.class) != null);
        View attachments = tab(shown, TaigaWikiAttachmentsTabFragment.class).getView();
        final ListView list = (ListView) attachments.findViewById(R.id.lvAttachments);

        File file = File.createTempFile("minutes", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Minutes of the meeting".getBytes("UTF-8"));
        }
        pickFile(shown, attachments, file);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The temp file's name holds generated characters, so the expected title is taken from
        // file.getName() with ".txt" removed.
        assertEquals(file.getName().replace(".txt", ""), ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());

        // Removing an attachment needs no confirmation here; the row disappears and the server
        // lists no attachments for the page.
        click(row.findViewById(R.id.llRemove));
        waitFor(() -> list.getAdapter().getCount() == 0);
        int pageId = serverPage("home").getAsJsonObject().get("id").getAsInt();
        assertEquals(0, api("GET", "/wiki/attachments?object_id=" + pageId + "&project=" + mProjectId, null).getAsJsonArray().size());
    }

    @Test
    public void backingOutOfAnEditKeepsThePageButCancellingACreateClosesIt() throws Exception {
        ActivityController<TaigaWikiTabActivity> page = openHomePage("Stay");
        final TaigaWikiTabActivity shown = page.get();
        waitFor(() -> tab(shown, TaigaWikiDetailsTabFragment.class) != null && details(shown, R.id.tvDescription).length() > 0);
        shadowOf(shown).clickMenuItem(R.id.action_edit);
        TaigaEditWikiPageActivity editor = editor(shown, TaigaWikiTabFragment.REQUEST_CODE_EDIT).get();
        // Backing out of an edit hands back a result that keeps the page open.
        editor.onBackPressed();
        handBack(page, editor);
        assertFalse(shown.isFinishing());

        ActivityController<TaigaWikiTabActivity> missing = Robolectric.buildActivity(TaigaWikiTabActivity.class,
                TaigaWikiTabActivity.newIntent(shown, mProjectId, "roadmap", "Roadmap")).setup();
        final View empty = missing.get().findViewById(R.id.llEmpty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        click(missing.get().findViewById(R.id.btnWikiCreate));
        TaigaEditWikiPageActivity creator = editor(missing.get(), TaigaWikiTabFragment.REQUEST_CODE_EDIT_ADD).get();
        // Backing out of creating a missing page closes the page screen, since it has nothing to
        // show.
        creator.onBackPressed();
        handBack(missing, creator);
        assertTrue(missing.get().isFinishing());
    }

    @Test
    public void editorRefusesAnEmptyNewPageAndAStaleVersion() throws Exception {
        ActivityController<TaigaWikiTabActivity> page = openHomePage("Base");
        final TaigaWikiTabActivity shown = page.get();
        waitFor(() -> tab(shown, TaigaWikiDetailsTabFragment.class) != null && details(shown, R.id.tvDescription).length() > 0);

        TaigaEditWikiPageActivity creator = Robolectric.buildActivity(TaigaEditWikiPageActivity.class,
                TaigaEditWikiPageActivity.newIntent(shown, -1, "", -1, "empty", mProjectId)).setup().get();
        shadowOf(creator).clickMenuItem(R.id.action_save);
        // Saving empty text marks the field with the fields_empty error; the editor stays open and
        // no page is created.
        assertEquals(creator.getString(R.string.fields_empty), ((EditText) creator.findViewById(R.id.etText)).getError().toString());
        assertFalse(creator.isFinishing());
        assertNull(serverPage("empty"));

        shadowOf(shown).clickMenuItem(R.id.action_edit);
        final TaigaEditWikiPageActivity editor = editor(shown, TaigaWikiTabFragment.REQUEST_CODE_EDIT).get();
        int id = serverPage("home").getAsJsonObject().get("id").getAsInt();
        // The page is changed elsewhere after the editor has opened, so the editor's save carries
        // a stale version.
        api("PATCH", "/wiki/" + id, "{\"content\":\"Changed elsewhere\",\"version\":1}");
        ((EditText) editor.findViewById(R.id.etText)).setText("Mine");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server refuses the stale save; the editor shows the message in a toast and stays
        // open, and the other change is kept.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The version doesn't match"));
        assertFalse(editor.isFinishing());
        assertEquals("Changed elsewhere", serverPage("home").getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void fileWithoutExtensionIsNotUploaded() throws Exception {
        ActivityController<TaigaWikiTabActivity> page = openHomePage("No type");
        final TaigaWikiTabActivity shown = page.get();
        waitFor(() -> tab(shown, TaigaWikiAttachmentsTabFragment.class) != null);
        File file = File.createTempFile("notes", "");
        pickFile(shown, tab(shown, TaigaWikiAttachmentsTabFragment.class).getView(), file);
        // The error toast is checked without waiting, so it is shown while the picker's result is
        // being handled, before any upload.
        assertEquals(shown.getString(R.string.title_file_uploading_error), ShadowToast.getTextOfLatestToast());
        int pageId = serverPage("home").getAsJsonObject().get("id").getAsInt();
        assertEquals(0, api("GET", "/wiki/attachments?object_id=" + pageId + "&project=" + mProjectId, null).getAsJsonArray().size());
    }

    @Test
    public void imageIsAddedOnceStorageAccessIsGranted() throws Exception {
        ActivityController<TaigaWikiTabActivity> page = openHomePage("Photos");
        final TaigaWikiTabActivity shown = page.get();
        waitFor(() -> tab(shown, TaigaWikiAttachmentsTabFragment.class) != null);
        final ListView list = (ListView) tab(shown, TaigaWikiAttachmentsTabFragment.class).getView().findViewById(R.id.lvAttachments);

        click(tab(shown, TaigaWikiAttachmentsTabFragment.class).getView().findViewById(R.id.actionImage));
        // Without storage access, tapping the image action requests the permission instead of
        // opening the gallery.
        ShadowActivity.PermissionsRequest asked = shadowOf(shown).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // only the system asks; the gallery opens once access is granted
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(shown).getNextStartedActivityForResult().intent.getAction());

        File photo = File.createTempFile("sunset", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The gallery reads this static list; the finally block clears it so later tests start
        // with no photos.
        GalleryActivity.sPickedPhotoPaths.add(photo.getAbsolutePath());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The grant is delivered by calling the permission callback directly, which then
            // starts the gallery for a result.
            shown.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            ShadowActivity.IntentForResult started = shadowOf(shown).getNextStartedActivityForResult();
            assertEquals(111, started.requestCode);
            GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started.intent).setup().get();
            shadowOf(shown).receiveResult(started.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        } finally {
            GalleryActivity.sPickedPhotoPaths.clear();
        }
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The attachment keeps the photo's full file name, extension included.
        assertEquals(photo.getName(), ((Attachment) list.getAdapter().getItem(0)).getName());
    }
}
