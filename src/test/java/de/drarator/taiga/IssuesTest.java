/*
 * Robolectric tests of the issue screens against the backend reached through TestSupport.api. Each
 * test signs in as alice, creates a project and seeds issues over the API. It then drives the
 * list, filters, add-issue and details screens and checks both the views and what the API stores.
 * The project id lives in mProject: project() sets it and catalog() and issue() read it, so
 * project() must run first in every test. The static helpers find RecyclerView items, dialog
 * fragments nested in child fragment managers, and dialog list rows, which plain findViewById
 * cannot reach.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.addMember;
import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import de.drarator.taiga.activities.Taiga.TaigaAddIssueActivity;
import de.drarator.taiga.activities.Taiga.TaigaFiltersActivity;
import de.drarator.taiga.activities.Taiga.TaigaIssuesActivity;
import de.drarator.taiga.activities.Taiga.TaigaIssuesTabActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.adapters.FragmentViewPagerAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.taiga.issues.TaigaIssuesFragment;
import de.drarator.taiga.pojo.taigaQhash.Issue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IssuesTest {

    /**
     * Id of the project made by the running test; zero until project() has run.
     */
    private int mProject;

    /** Signs in as alice and makes a project; returns its id. */
    private int project(String name) throws Exception {
        TestSupport.signIn("alice", "alice123");
        // The created project's id is read from the POST response and kept for the catalog and
        // issue helpers.
        mProject = api("POST", "/projects", "{\"name\":\"" + name + "\",\"description\":\"d\",\"creation_template\":1}")
                .getAsJsonObject().get("id").getAsInt();
        return mProject;
    }

    /** The id of the catalog entry with this name (issue-types, priorities, severities, issue-statuses). */
    private int catalog(String table, String name) throws Exception {
        // Lists the table's entries for mProject and returns the id of the first entry whose name
        // matches exactly; for example catalog("priorities", "High") gives the id the server uses
        // for High in this project.
        for (JsonElement e : api("GET", "/" + table + "?project=" + mProject, null).getAsJsonArray()) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject().get("id").getAsInt();
        }
        // An unknown name fails the test, with that name as the message.
        throw new AssertionError(name);
    }

    private JsonObject issue(String subject, String type, String priority, String severity, String status) throws Exception {
        // Each catalog name is turned into its project-specific id before the POST, so one call
        // makes four catalog lookups plus the create.
        return api("POST", "/issues", "{\"project\":" + mProject + ",\"subject\":\"" + subject + "\",\"type\":"
                + catalog("issue-types", type) + ",\"priority\":" + catalog("priorities", priority) + ",\"severity\":"
                + catalog("severities", severity) + ",\"status\":" + catalog("issue-statuses", status) + "}").getAsJsonObject();
    }

    /** Starts the main screen, waits for the drawer and opens its Issues section. */
    private TaigaIssuesFragment openIssues(TaigaMainActivity main) throws Exception {
        TestSupport.waitForDrawer(main);
        // Clicking too early would find no project, so the wait also needs UserStore to hold a
        // current project.
        waitFor(() -> main.findViewById(R.id.btnNavIssues).getVisibility() == View.VISIBLE
                && UserStore.getInstance().getCurrentProject() != null);
        click(main.findViewById(R.id.btnNavIssues));
        // The section's fragment is found by the class-name tag it was added under.
        return (TaigaIssuesFragment) main.getSupportFragmentManager().findFragmentByTag(TaigaIssuesFragment.class.getName());
    }

    private static ListView listOf(Fragment fragment, int id) {
        return (ListView) fragment.getView().findViewById(id);
    }

    /** Lays out a RecyclerView and clicks the item whose tag starts with the prefix. */
    private static void clickItem(RecyclerView rv, String tagPrefix) {
        // A RecyclerView has no child views until it is measured and laid out, so it gets a fixed
        // 1000 by 4000 size first; items beyond that height would not be searched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            for (View v : allViews(rv.getChildAt(i))) {
                // Only a view with both a matching tag prefix and its own click listener is
                // clicked, so a tagged view that cannot be clicked is passed over.
                if (v.getTag() != null && v.getTag().toString().startsWith(tagPrefix) && v.hasOnClickListeners()) {
                    click(v);
                    return;
                }
            }
        }
        throw new AssertionError("no item " + tagPrefix);
    }

    private static java.util.List<View> allViews(View v) {
        // Collects the view and all its descendants depth-first, parent before children.
        java.util.List<View> out = new java.util.ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(allViews(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The dialog the screen shows, in the activity's or a fragment's own fragment manager. */
    private static DialogFragment dialog(FragmentActivity activity) {
        // Runs pending main-looper work first, so a dialog that was just requested is already
        // added when the search starts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialogIn(activity.getSupportFragmentManager());
    }

    private static DialogFragment dialogIn(FragmentManager manager) {
        // A null fragment list counts as empty.
        for (Fragment f : manager.getFragments() == null ? new java.util.ArrayList<Fragment>() : manager.getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) return (DialogFragment) f;
            // Added fragments that are not dialogs have their child fragment managers searched in
            // turn, so the first added DialogFragment found depth-first is returned, or null if
            // there is none.
            DialogFragment d = f == null || !f.isAdded() ? null : dialogIn(f.getChildFragmentManager());
            if (d != null) return d;
        }
        return null;
    }

    /** Clicks the row of a dialog's list whose text is the given word. */
    private static void pick(FragmentActivity activity, String text) {
        ListView items = (ListView) dialog(activity).getView().findViewById(R.id.lvItems);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // A fresh row is built from the adapter for each position instead of reading the
            // list's children, so rows work even though the list was never laid out.
            View row = items.getAdapter().getView(i, null, items);
            for (View v : allViews(row)) {
                if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                    // Some rows carry their own click listener; for the others, the click goes
                    // through the list's item click at position i.
                    if (row.hasOnClickListeners()) click(row);
                    else shadowOf(items).performItemClick(i);
                    return;
                }
            }
        }
        // Fails when no row has a TextView whose text equals the word exactly.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void issuesListWithSearchAndSavedFiltersOpensDetails() throws Exception {
        project("Issues list");
        issue("Crash on start", "Bug", "High", "Critical", "In progress");
        issue("Crash in settings", "Question", "Low", "Minor", "New");
        issue("How to export?", "Bug", "Low", "Minor", "New");
        ActivityController<TaigaMainActivity> controller = Robolectric.buildActivity(TaigaMainActivity.class).setup();
        TaigaMainActivity main = controller.get();
        TaigaIssuesFragment fragment = openIssues(main);
        final ListView list = listOf(fragment, R.id.lvList);
        // Three issues were made. The test expects the first one created at index 2, so the list
        // shows the newest first.
        waitFor(() -> list.getAdapter().getCount() == 3);
        Issue last = (Issue) list.getAdapter().getItem(2);
        assertEquals("Crash on start", last.getSubject());
        assertEquals(catalog("issue-types", "Bug"), last.getType().intValue());
        assertEquals(catalog("priorities", "High"), last.getPriority().intValue());
        assertEquals(catalog("severities", "Critical"), last.getSeverity().intValue());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Crash on start", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("In progress", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());

        // search "crash", filter type Bug, save both as a custom filter, go back
        shadowOf(main).clickMenuItem(R.id.action_filter);
        // The filter menu starts TaigaFiltersActivity for a result; the test builds it from that
        // intent so it can later pass its result back.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        final TaigaFiltersActivity filters = Robolectric.buildActivity(TaigaFiltersActivity.class, forResult.intent).setup().get();
        final RecyclerView categories = (RecyclerView) filters.findViewById(R.id.rvFilterList);
        // The categories must be loaded and any progress dialog closed before an item is clicked.
        waitFor(() -> categories.getAdapter().getItemCount() > 0 && dialogGone(filters));
        // Category items are found by a tag starting with "type;".
        clickItem(categories, "type;");
        pick(filters, "Bug");
        // Choosing Bug must produce exactly one active filter.
        waitFor(() -> ((RecyclerView) filters.findViewById(R.id.rvActiveFilterList)).getAdapter().getItemCount() == 1);
        ((EditText) filters.findViewById(R.id.etTitle)).setText("crash");
        // Saving the search and the type filter asks for a name in a dialog. Once OK is pressed,
        // the custom filter list must appear.
        click(filters.findViewById(R.id.llAddCustomFilter));
        ((EditText) dialog(filters).getView().findViewById(R.id.etText)).setText("My crashes");
        click(dialog(filters).getView().findViewById(R.id.btnOk));
        waitFor(() -> filters.findViewById(R.id.llCustomFilterList).getVisibility() == View.VISIBLE);
        // Back finishes the filters screen and leaves its result code and intent, which the shadow
        // reads.
        filters.onBackPressed();
        // The result is delivered between pause and resume, the same order as when a screen
        // returns to its caller.
        controller.pause();
        shadowOf(main).receiveResult(forResult.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        controller.resume();
        // Search "crash" and type Bug together leave one issue: "Crash in settings" is a Question,
        // and "How to export?" has no "crash".
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Crash on start", ((Issue) list.getAdapter().getItem(0)).getSubject());

        // the filters are kept for the project: the section opened again still applies them
        fragment = openIssues(main);
        final ListView again = listOf(fragment, R.id.lvList);
        // The section is opened again without visiting the filters screen, and it still shows only
        // one issue.
        waitFor(() -> again.getAdapter().getCount() == 1);

        // the saved custom filter is offered the next time
        shadowOf(main).clickMenuItem(R.id.action_filter);
        final TaigaFiltersActivity reopened = Robolectric.buildActivity(TaigaFiltersActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Exactly one saved custom filter is listed, and the loading dialog has closed.
        waitFor(() -> ((RecyclerView) reopened.findViewById(R.id.rvCustomFilterList)).getAdapter().getItemCount() == 1
                && dialogGone(reopened));

        // Tapping the row starts TaigaIssuesTabActivity with the Issue passed as the serializable
        // extra "extra_item".
        shadowOf(again).performItemClick(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TaigaIssuesTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Crash on start", ((Issue) next.getSerializableExtra("extra_item")).getSubject());
    }

    @Test
    public void createIssueWithCatalogsTagsAndAttachmentAppearsInList() throws Exception {
        project("New issues");
        ActivityController<TaigaMainActivity> controller = Robolectric.buildActivity(TaigaMainActivity.class).setup();
        TaigaMainActivity main = controller.get();
        TaigaIssuesFragment fragment = openIssues(main);
        final ListView list = listOf(fragment, R.id.lvList);
        click(fragment.getView().findViewById(R.id.btnFab));
        Intent started = shadowOf(main).getNextStartedActivity();
        final TaigaAddIssueActivity add = Robolectric.buildActivity(TaigaAddIssueActivity.class, started).setup().get();
        final TextView type = (TextView) add.findViewById(R.id.tvType);
        // The form is only used once tvType carries a tag and no dialog is showing.
        waitFor(() -> type.getTag() != null && dialogGone(add));

        // an empty subject is refused with the field error
        shadowOf(add).clickMenuItem(R.id.menu_save_settings);
        EditText title = (EditText) add.findViewById(R.id.etTitle);
        // Saving with an empty subject sets the fields_empty error on the title, and the screen
        // stays open.
        assertEquals(add.getString(R.string.fields_empty), title.getError().toString());
        assertFalse(add.isFinishing());

        title.setText("Login button missing");
        ((EditText) add.findViewById(R.id.etDescription)).setText("On the start screen");
        click(add.findViewById(R.id.tvType));
        pick(add, "Question");
        click(add.findViewById(R.id.tvPriority));
        pick(add, "High");
        click(add.findViewById(R.id.tvSeverity));
        pick(add, "Critical");
        EditText tags = (EditText) add.findViewById(R.id.etTags);
        tags.setText("ui");
        // The Done action on the tags field adds "ui" as a tag.
        tags.onEditorAction(EditorInfo.IME_ACTION_DONE);
        File file = File.createTempFile("screen", ".txt");
        Files.write(file.toPath(), "seen on start".getBytes("UTF-8"));
        FilePickerActivity.sPickedFilePath = file.getPath();
        try {
            click(add.findViewById(R.id.llAddAttachment));
            ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
            FilePickerActivity picked = Robolectric.buildActivity(FilePickerActivity.class, picker.intent).setup().get();
            shadowOf(add).receiveResult(picker.intent, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        } finally {
            FilePickerActivity.sPickedFilePath = null;
        }
        shadowOf(add).clickMenuItem(R.id.menu_save_settings);
        // A save that works finishes the add screen.
        waitFor(() -> add.isFinishing());

        // The main screen goes through pause and resume before its list is expected to show the
        // new issue.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 1);
        Issue made = (Issue) list.getAdapter().getItem(0);
        assertEquals("Login button missing", made.getSubject());
        assertEquals(catalog("issue-types", "Question"), made.getType().intValue());
        assertEquals(catalog("priorities", "High"), made.getPriority().intValue());
        assertEquals(catalog("severities", "Critical"), made.getSeverity().intValue());
        JsonObject stored = api("GET", "/issues/" + made.getId(), null).getAsJsonObject();
        assertEquals("On the start screen", stored.get("description").getAsString());
        // The API stores tags as an array of arrays, so the tag name is read at tags[0][0].
        assertEquals("ui", stored.getAsJsonArray("tags").get(0).getAsJsonArray().get(0).getAsString());
        JsonArray files = api("GET", "/issues/attachments?object_id=" + made.getId() + "&project=" + mProject, null).getAsJsonArray();
        assertEquals(1, files.size());
        // Exactly one attachment is stored for the new issue, and its name keeps the temp file's
        // .txt suffix.
        assertTrue(files.get(0).getAsJsonObject().get("name").getAsString().endsWith(".txt"));
    }

    /** Opens the first issue of the drawer's Issues list and waits until its details tab has loaded. */
    private TaigaIssuesTabActivity openDetails() throws Exception {
        // Builds a fresh main screen each call, so every call opens a second, independent pair of
        // screens.
        TaigaMainActivity main = Robolectric.buildActivity(TaigaMainActivity.class).setup().get();
        final ListView list = listOf(openIssues(main), R.id.lvList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        final TaigaIssuesTabActivity details = Robolectric.buildActivity(TaigaIssuesTabActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // tvType is looked up on each check because the details tab may not have built its views
        // yet. The wait also needs tvType's tag and no open dialog.
        waitFor(() -> details.findViewById(R.id.tvType) != null
                && ((TextView) details.findViewById(R.id.tvType)).getTag() != null && dialogGone(details));
        // the tab strip shows the four tabs: details, comments, attachments, watchers
        assertEquals(4, ((ViewGroup) ((ViewGroup) details.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
        return details;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void issueDetailsChangeTypePrioritySeverityStatusAndAssignee() throws Exception {
        project("Issue details");
        addMember(mProject, "bob");
        int id = issue("Slow sync", "Bug", "Normal", "Minor", "New").get("id").getAsInt();
        final TaigaIssuesTabActivity details = openDetails();
        assertEquals("Bug", text(details, R.id.tvType));
        assertEquals("Normal", text(details, R.id.tvPriority));
        assertEquals("Minor", text(details, R.id.tvSeverity));
        assertEquals("New", text(details, R.id.tvStatus));

        // Each change goes through a picker dialog. Each wait then checks both the new text and
        // the field being enabled again, so one change has ended before the next begins.
        click(details.findViewById(R.id.llType));
        pick(details, "Enhancement");
        waitFor(() -> text(details, R.id.tvType).equals("Enhancement") && details.findViewById(R.id.tvType).isEnabled());
        click(details.findViewById(R.id.llPriority));
        pick(details, "High");
        waitFor(() -> text(details, R.id.tvPriority).equals("High") && details.findViewById(R.id.tvPriority).isEnabled());
        click(details.findViewById(R.id.llSeverity));
        pick(details, "Critical");
        waitFor(() -> text(details, R.id.tvSeverity).equals("Critical") && details.findViewById(R.id.tvSeverity).isEnabled());
        click(details.findViewById(R.id.tvStatus));
        pick(details, "Closed");
        waitFor(() -> text(details, R.id.tvStatus).equals("Closed") && details.findViewById(R.id.tvStatus).isEnabled());
        // The status change must have closed its dialogs before the assignee picker opens;
        // otherwise pick could find the wrong dialog.
        waitFor(() -> dialogGone(details));
        click(details.findViewById(R.id.tvPerformer));
        pick(details, "Bob Builder");
        waitFor(() -> dialogGone(details) && text(details, R.id.tvPerformer).equals("Bob Builder"));

        // The API must now hold every change made on the screen, each compared with the catalog id
        // for its name.
        JsonObject stored = api("GET", "/issues/" + id, null).getAsJsonObject();
        assertEquals(catalog("issue-types", "Enhancement"), stored.get("type").getAsInt());
        assertEquals(catalog("priorities", "High"), stored.get("priority").getAsInt());
        assertEquals(catalog("severities", "Critical"), stored.get("severity").getAsInt());
        assertEquals(catalog("issue-statuses", "Closed"), stored.get("status").getAsInt());
        assertEquals(2, stored.get("assigned_to").getAsInt());

        click(details.findViewById(R.id.imgEdit));
        ((EditText) details.findViewById(R.id.etDescription)).setText("Steps:\n\n    open the app");
        click(details.findViewById(R.id.imgCheck));
        // The shown description is only checked by its prefix.
        waitFor(() -> text(details, R.id.tvDescription).startsWith("Steps:"));
        click(details.findViewById(R.id.imgEdit));
        // Opening the editor again must give back the raw text unchanged, blank line and leading
        // spaces included.
        assertEquals("Steps:\n\n    open the app", text(details, R.id.etDescription));
    }

    @Test
    public void issueCommentsAttachmentsWatchersAndDelete() throws Exception {
        project("Issue tabs");
        addMember(mProject, "dave");
        int id = issue("Broken link", "Bug", "Normal", "Minor", "New").get("id").getAsInt();
        final TaigaIssuesTabActivity details = openDetails();
        final ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        FragmentViewPagerAdapter adapter = (FragmentViewPagerAdapter) pager.getAdapter();

        // comments: the row on the details tab opens the comments tab
        click(details.findViewById(R.id.llComments));
        // Tabs are ordered details, comments, attachments, watchers, so the comments row moves the
        // pager to index 1.
        assertEquals(1, pager.getCurrentItem());
        View comments = adapter.getItem(1).getView();
        ((EditText) comments.findViewById(R.id.etNewComment)).setText("Seen on the wiki page too");
        click(comments.findViewById(R.id.imgSend));
        final ListView commentList = (ListView) comments.findViewById(R.id.lvComments);
        // Adding a comment must update both the comments list and the counter on the details tab.
        waitFor(() -> commentList.getAdapter().getCount() == 1 && text(details, R.id.tvCommentsCount).equals("1") && dialogGone(details));
        click(commentList.getAdapter().getView(0, null, commentList).findViewById(R.id.llRemove));
        // Removing the comment must bring the list and the counter back to zero.
        waitFor(() -> commentList.getAdapter().getCount() == 0 && text(details, R.id.tvCommentsCount).equals("0") && dialogGone(details));

        // attachments: pick a file through the file picker
        click(details.findViewById(R.id.llAttachments));
        assertEquals(2, pager.getCurrentItem());
        // The permission is granted up front, so the attach action goes straight to the picker.
        shadowOf(details.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View attachments = adapter.getItem(2).getView();
        File file = File.createTempFile("log", ".txt");
        Files.write(file.toPath(), "sync failed".getBytes("UTF-8"));
        // Static picker path: set just before the click, cleared in finally so other tests do not
        // see it.
        FilePickerActivity.sPickedFilePath = file.getPath();
        try {
            click(attachments.findViewById(R.id.actionFile));
            ShadowActivity.IntentForResult picker = shadowOf(details).getNextStartedActivityForResult();
            FilePickerActivity picked = Robolectric.buildActivity(FilePickerActivity.class, picker.intent).setup().get();
            shadowOf(details).receiveResult(picker.intent, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        } finally {
            FilePickerActivity.sPickedFilePath = null;
        }
        final ListView fileList = (ListView) attachments.findViewById(R.id.lvAttachments);
        waitFor(() -> fileList.getAdapter().getCount() == 1 && text(details, R.id.tvAttachmentsCount).equals("1") && dialogGone(details));
        click(fileList.getAdapter().getView(0, null, fileList).findViewById(R.id.llRemove));
        waitFor(() -> fileList.getAdapter().getCount() == 0 && text(details, R.id.tvAttachmentsCount).equals("0") && dialogGone(details));

        // watchers: add dave, whose user id is above 127, then remove him again
        click(details.findViewById(R.id.llWatchers));
        assertEquals(3, pager.getCurrentItem());
        View watchers = adapter.getItem(3).getView();
        final ListView watcherList = (ListView) watchers.findViewById(R.id.lvList);
        // The watchers list is expected to hold one entry before dave is added.
        waitFor(() -> watcherList.getAdapter().getCount() == 1 && dialogGone(details));
        click(watchers.findViewById(R.id.btnFab));
        pick(details, "Dave Developer");
        waitFor(() -> watcherList.getAdapter().getCount() == 2 && text(details, R.id.tvWatchersCount).equals("2") && dialogGone(details));
        // The server must also hold both watchers, not just the screen.
        assertEquals(2, api("GET", "/issues/" + id, null).getAsJsonObject().getAsJsonArray("watchers").size());
        // opened again, the details tab counts dave too once its chain of calls has ended
        assertEquals("2", text(openDetails(), R.id.tvWatchersCount));
        // Dave is the second row, after the watcher that was already there.
        View daveRow = watcherList.getAdapter().getView(1, null, watcherList);
        click(daveRow.findViewById(R.id.llRemove));
        waitFor(() -> watcherList.getAdapter().getCount() == 1 && text(details, R.id.tvWatchersCount).equals("1") && dialogGone(details));
        assertEquals(1, api("GET", "/issues/" + id, null).getAsJsonObject().getAsJsonArray("watchers").size());

        // delete, confirmed
        shadowOf(details).clickMenuItem(R.id.action_delete);
        // btn1 of the confirmation dialog confirms the delete. The screen then finishes and the
        // project has no issues left.
        click(dialog(details).getView().findViewById(R.id.btn1));
        waitFor(() -> details.isFinishing());
        assertEquals(0, api("GET", "/issues?project=" + mProject, null).getAsJsonArray().size());
    }

    @Test
    public void savedFiltersCombineCategoriesWithUnassignedAndTags() throws Exception {
        project("Filter rules");
        addMember(mProject, "bob");
        int a = issue("Unassigned minor ui", "Bug", "Low", "Minor", "New").get("id").getAsInt();
        int b = issue("Unassigned critical ui", "Bug", "Low", "Critical", "New").get("id").getAsInt();
        int c = issue("Bob's minor ui", "Bug", "Low", "Minor", "New").get("id").getAsInt();
        issue("Unassigned minor no tag", "Bug", "Low", "Minor", "New");
        issue("Unassigned normal ui", "Bug", "Low", "Normal", "New");
        for (int id : new int[]{a, b, c}) {
            // Issues a, b and c get the ui tag, and c is then assigned, so the five issues cover
            // every way of failing the saved rules.
            api("PATCH", "/issues/" + id, "{\"tags\":[\"ui\"],\"version\":1}");
        }
        api("PATCH", "/issues/" + c, "{\"assigned_to\":2}");
        // saved filters as the filters screen leaves them: values of one category are alternatives
        String saved = "{\"assigned_to\":\"null\",\"severity\":\"" + catalog("severities", "Minor") + ","
                + catalog("severities", "Critical") + "\",\"tags\":\"ui\"}";
        // Stored under the key the app reads for this project, with commit so the value is written
        // before the main screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("FilterPrefs", 0).edit()
                .putString("issues-my-filters_" + mProject, saved).commit();

        TaigaMainActivity main = Robolectric.buildActivity(TaigaMainActivity.class).setup().get();
        final ListView list = listOf(openIssues(main), R.id.lvList);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Only a and b pass: c is assigned, the untagged issue fails the tag rule, and the Normal
        // issue fails the severity rule. b was created after a, so it comes first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(b, ((Issue) list.getAdapter().getItem(0)).getId().intValue());
        assertEquals(a, ((Issue) list.getAdapter().getItem(1)).getId().intValue());
    }

    @Test
    public void issuesScreenOpenedWithNoProjectChosenListsTheGivenProject() throws Exception {
        project("No choice");
        issue("Crash on start", "Bug", "High", "Critical", "New");
        // With no project selected, the screen can only use the project id passed in its intent.
        UserStore.getInstance().setSelectedProject(null);
        TaigaIssuesActivity screen = Robolectric.buildActivity(TaigaIssuesActivity.class,
                TaigaIssuesActivity.newIntent(RuntimeEnvironment.getApplication(), String.valueOf(mProject))).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lvList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void issueRefNotInProjectShowsNotFound() throws Exception {
        project("Missing issue");
        // The new project has no issues, so ref 99 can't be found in it.
        Intent intent = TaigaIssuesTabActivity.newIntent(RuntimeEnvironment.getApplication(), "99;" + mProject);
        final TaigaIssuesTabActivity details = Robolectric.buildActivity(TaigaIssuesTabActivity.class, intent).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(details.getString(R.string.title_not_found), ShadowToast.getTextOfLatestToast());
        // A missing issue leaves the pager with no tabs.
        assertEquals(0, ((ViewPager) details.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void changeOnStaleIssueShowsServerErrorAndKeepsValue() throws Exception {
        project("Stale issue");
        int id = issue("Old copy", "Bug", "Normal", "Minor", "New").get("id").getAsInt();
        final TaigaIssuesTabActivity details = openDetails();
        // someone else edits the issue meanwhile
        api("PATCH", "/issues/" + id, "{\"subject\":\"Edited elsewhere\",\"version\":1}");
        click(details.findViewById(R.id.llPriority));
        pick(details, "High");
        // The refused change must show a toast and turn the priority field back on.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && details.findViewById(R.id.tvPriority).isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("version"));
        // After the refusal, both the screen and the stored issue keep the old priority.
        assertEquals("Normal", text(details, R.id.tvPriority));
        assertEquals(catalog("priorities", "Normal"), api("GET", "/issues/" + id, null).getAsJsonObject().get("priority").getAsInt());
    }

    /** No dialog (progress or picker) is showing any more. */
    private static boolean dialogGone(FragmentActivity activity) {
        // Only the most recent dialog is checked. No dialog at all also counts as gone.
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }
}
