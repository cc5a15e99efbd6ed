/*
 * Exercises the epics section end to end: the epics list on the main screen, creating an epic, the
 * details screen's tabs, and the add-story screen with its pages for existing and new stories.
 * setUp signs in and creates a uniquely named project for each test; all epics and stories are
 * then created in it through the API. openEpics stores that project in UserStore before building
 * the main screen, and openDetails opens the first epic, so each test that uses it creates a
 * single epic. Child screens are built from the intents their parents recorded, and settle waits
 * out loading dialogs between steps.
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

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import de.drarator.taiga.activities.Taiga.TaigaAddEpicActivity;
import de.drarator.taiga.activities.Taiga.TaigaAddEpicUserstoryActivity;
import de.drarator.taiga.activities.Taiga.TaigaEpicsActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.fragments.taiga.epic_details.TabEpicAttachmentsFragment;
import de.drarator.taiga.fragments.taiga.epic_details.TabEpicCommentsFragment;
import de.drarator.taiga.fragments.taiga.epic_details.TabEpicDetailsFragment;
import de.drarator.taiga.fragments.taiga.epic_details.TabEpicUserstoriesFragment;
import de.drarator.taiga.fragments.taiga.epic_details.TabEpicWatcherFragment;
import de.drarator.taiga.fragments.taiga.epic_details.TaigaEpicAddExistingUserstoryFragment;
import de.drarator.taiga.fragments.taiga.epic_details.TaigaEpicAddNewUserStoryFragment;
import de.drarator.taiga.fragments.taiga.epic_details.TaigaEpicTabFragment;
import de.drarator.taiga.pojo.taigaQhash.Project;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's Epics section, creating an epic, its details tabs and its related stories. */
@RunWith(RobolectricTestRunner.class)
public class EpicsTest {

    /**
     * Project made in setUp; every helper request is scoped to it.
     */
    private int mProjectId;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn("alice", "alice123");
        // System.nanoTime keeps the project name unique across tests.
        mProjectId = api("POST", "/projects", "{\"name\":\"Epics " + System.nanoTime() + "\",\"description\":\"d\",\"creation_template\":1}")
                .getAsJsonObject().get("id").getAsInt();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void epicsListShowsColourAndProgressExpandsToStoriesAndOpensDetails() throws Exception {
        // The colour is sent as a hex string; the list's dot must come out as 0xFF4E9A06, the same
        // RGB made fully opaque.
        JsonObject payments = epic("Payments", "#4E9A06");
        int form = story("Card form");
        int refunds = story("Refunds");
        link(payments, form);
        link(payments, refunds);
        // Marking one of the two stories Done gives the epic 1 of 2; version 1 is the story's
        // version right after creation.
        api("PATCH", "/userstories/" + form, "{\"status\":" + statusId("userstory-statuses", "Done") + ",\"version\":1}");

        ActivityController<TaigaMainActivity> main = openEpics();
        final ExpandableListView list = (ExpandableListView) main.get().findViewById(R.id.elvEpics);
        View row = group(list, 0);
        TextView title = (TextView) row.findViewById(R.id.tvTitle);
        assertTrue(title.getText().toString().startsWith("Payments"));
        assertEquals(0xFF4E9A06, dotColor(title));
        assertEquals("New", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
        ProgressBar progress = (ProgressBar) row.findViewById(R.id.sprintProgress);
        // The bar's maximum is the number of linked stories and its progress the number done.
        assertEquals(2, progress.getMax());
        assertEquals(1, progress.getProgress());

        // Clicking the group loads its stories and expands it.
        list.performItemClick(row, 0, 0);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Three children: child 0 holds the open-details button and each story follows, so the
        // stories are children 1 and 2.
        waitFor(() -> adapter.getChildrenCount(0) == 3);
        assertTrue(list.isGroupExpanded(0));
        View first = adapter.getChildView(0, 1, false, null, list);
        assertTrue(((TextView) first.findViewById(R.id.tvTitle)).getText().toString().contains("Card form"));
        // A done story shows 100%, an open one 0%.
        assertEquals("100%", ((TextView) first.findViewById(R.id.tvDonePercentage)).getText().toString());
        View second = adapter.getChildView(0, 2, true, null, list);
        assertTrue(((TextView) second.findViewById(R.id.tvTitle)).getText().toString().contains("Refunds"));
        assertEquals("0%", ((TextView) second.findViewById(R.id.tvDonePercentage)).getText().toString());

        click(adapter.getChildView(0, 0, false, null, list).findViewById(R.id.btnOpenTaskboard));
        Intent details = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TaigaEpicsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is addressed by "ref;projectId", not by the epic's database id.
        assertEquals(payments.get("ref").getAsInt() + ";" + mProjectId, details.getStringExtra(TaigaEpicsActivity.EXTRA_EPIC_STRING_ID));
    }

    @Test
    public void createEpicFromTheListWithStatusColourTagsAndRequirements() throws Exception {
        ActivityController<TaigaMainActivity> main = openEpics();
        ExpandableListView list = (ExpandableListView) main.get().findViewById(R.id.elvEpics);
        // The new project has no epics yet.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        click(main.get().findViewById(R.id.btnFab));
        TaigaAddEpicActivity add = Robolectric.buildActivity(TaigaAddEpicActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // Waits for the statuses, so the default one is shown.
        settle();
        assertEquals("New", ((TextView) add.findViewById(R.id.tvStatus)).getText().toString());

        EditText title = (EditText) add.findViewById(R.id.etTitle);
        shadowOf(add).clickMenuItem(R.id.menu_save_settings);
        // An empty title is refused on the field and the screen stays open.
        assertEquals(add.getString(R.string.fields_empty), String.valueOf(title.getError()));
        assertFalse(add.isFinishing());

        title.setText("Checkout");
        ((EditText) add.findViewById(R.id.etDescription)).setText("Pay in one step");
        click(add.findViewById(R.id.llStatus));
        // The status dialog is the activity's first fragment; row 1 of it shows Ready in this
        // project.
        pickInDialog(add.getSupportFragmentManager().getFragments().get(0), 1);
        assertEquals("Ready", ((TextView) add.findViewById(R.id.tvStatus)).getText().toString());
        click(add.findViewById(R.id.ltColorMain));
        // Preset 11 is the one expected below as 0xFF3465A4.
        pickColour(add, 11);
        EditText tags = (EditText) add.findViewById(R.id.etTags);
        tags.setText("ui");
        tags.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Both switches start off, so one click turns each on.
        add.findViewById(R.id.scTeam).performClick();
        add.findViewById(R.id.scClient).performClick();
        shadowOf(add).clickMenuItem(R.id.menu_save_settings);
        waitFor(add::isFinishing);

        // Pausing and resuming the main screen reloads the epics list.
        main.pause().resume();
        settle();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        View row = group(list, 0);
        TextView rowTitle = (TextView) row.findViewById(R.id.tvTitle);
        assertTrue(rowTitle.getText().toString().startsWith("Checkout"));
        assertEquals(0xFF3465A4, dotColor(rowTitle));
        assertEquals("Ready", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());

        JsonObject saved = api("GET", "/epics?project=" + mProjectId, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Pay in one step", saved.get("description").getAsString());
        // Each tag is an array of its own whose first element is the name.
        assertEquals("ui", saved.get("tags").getAsJsonArray().get(0).getAsJsonArray().get(0).getAsString());
        assertTrue(saved.get("team_requirement").getAsBoolean());
        assertTrue(saved.get("client_requirement").getAsBoolean());
    }

    @Test
    public void epicDetailsEditStatusColourAssigneeAndDescription() throws Exception {
        JsonObject search = epic("Search", "#FCE94F");
        int done = story("Index");
        link(search, done);
        link(search, story("Ranking"));
        api("PATCH", "/userstories/" + done, "{\"status\":" + statusId("userstory-statuses", "Done") + ",\"version\":1}");
        TaigaEpicsActivity screen = openDetails().get();
        TabEpicDetailsFragment details = tab(screen, TabEpicDetailsFragment.class);
        View v = details.getView();
        assertEquals("#" + search.get("ref").getAsInt() + ": Search", ((TextView) v.findViewById(R.id.tvTitle)).getText().toString());
        // One of the two linked stories is done.
        assertEquals("1/2 userstories completed", ((TextView) v.findViewById(R.id.tvTasksProgress)).getText().toString());

        click(v.findViewById(R.id.tvStatus));
        // Row 2 of the status dialog is In progress.
        pickInDialog(details, 2);
        final TextView status = (TextView) v.findViewById(R.id.tvStatus);
        // The label changes only after the server answered, hence polling.
        waitFor(() -> "In progress".equals(status.getText().toString()));
        // Each edit is left to finish before the next one starts.
        settle();

        click(v.findViewById(R.id.ltColor));
        pickColour(screen, 11);
        final View colour = v.findViewById(R.id.ltColor);
        // The swatch's background is a ColorDrawable set to the chosen preset.
        waitFor(() -> ((ColorDrawable) colour.getBackground()).getColor() == 0xFF3465A4);
        settle();

        // The version rising shows the server's answer to the assignment has arrived, not just the
        // label.
        final int before = version(details);
        click(v.findViewById(R.id.tvPerformer));
        // Row 1 of the member dialog is the signed-in user; row 0 is the not-assigned entry that
        // notAssignedRowClearsTheAssignee picks.
        pickInDialog(details, 1);
        waitFor(() -> version(details) > before);
        settle();
        assertEquals("Alice Admin", ((TextView) v.findViewById(R.id.tvPerformer)).getText().toString());

        // The edit icon swaps the description for an editor; the check icon saves it.
        click(v.findViewById(R.id.imgEdit));
        ((EditText) v.findViewById(R.id.etDescription)).setText("Find anything fast");
        click(v.findViewById(R.id.imgCheck));
        final TextView description = (TextView) v.findViewById(R.id.tvDescription);
        // Compared trimmed, since the shown text may carry surrounding whitespace.
        waitFor(() -> "Find anything fast".equals(description.getText().toString().trim()));
        settle();

        JsonObject saved = serverEpic(search);
        assertEquals(statusId("epic-statuses", "In progress"), saved.get("status").getAsInt());
        // The server keeps the colour as an upper-case hex string with '#'.
        assertEquals("#3465A4", saved.get("color").getAsString());
        assertEquals((int) UserStore.getInstance().getTaigaUser().getId(), saved.get("assigned_to").getAsInt());
        assertEquals("Find anything fast", saved.get("description").getAsString());
        // Reopening the editor shows the saved text.
        click(v.findViewById(R.id.imgEdit));
        assertEquals("Find anything fast", ((EditText) v.findViewById(R.id.etDescription)).getText().toString());
    }

    @Test
    public void epicDetailsCommentsAttachmentsAndWatchers() throws Exception {
        // Adds a second member to the project, who is picked in the watchers dialog later.
        addMember(mProjectId, "dave");
        epic("Reports", "#729FCF");
        TaigaEpicsActivity screen = openDetails().get();
        View details = tab(screen, TabEpicDetailsFragment.class).getView();

        View comments = tab(screen, TabEpicCommentsFragment.class).getView();
        ((EditText) comments.findViewById(R.id.etNewComment)).setText("Needs a PDF export");
        click(comments.findViewById(R.id.imgSend));
        settle();
        ListView commentList = (ListView) comments.findViewById(R.id.lvComments);
        assertEquals(1, commentList.getAdapter().getCount());
        final TextView commentCount = (TextView) details.findViewById(R.id.tvCommentsCount);
        // The details tab's comment count follows the comments tab.
        waitFor(() -> "1".equals(commentCount.getText().toString()));
        settle();

        // The storage permission is granted so the attach action goes on to start the file picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = File.createTempFile("export", ".txt");
        Files.write(file.toPath(), "quarterly".getBytes());
        // This static field decides which path the picker returns; it is cleared in finally so
        // later tests start without it.
        FilePickerActivity.sPickedFilePath = file.getAbsolutePath();
        try {
            View attachments = tab(screen, TabEpicAttachmentsFragment.class).getView();
            click(attachments.findViewById(R.id.actionFile));
            // The picker is started for a result, which is delivered back by hand under the same
            // intent.
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
            shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            settle();
            assertEquals(1, ((ListView) attachments.findViewById(R.id.lvAttachments)).getAdapter().getCount());
            final TextView attachmentCount = (TextView) details.findViewById(R.id.tvAttachmentsCount);
            waitFor(() -> "1".equals(attachmentCount.getText().toString()));
            settle();
        } finally {
            FilePickerActivity.sPickedFilePath = null;
        }

        TabEpicWatcherFragment watchersTab = tab(screen, TabEpicWatcherFragment.class);
        ListView watchers = (ListView) watchersTab.getView().findViewById(R.id.lvList);
        // The new epic starts with a single watcher.
        assertEquals(1, watchers.getAdapter().getCount());
        // A row built through getView, so its remove button runs the real listener.
        click(watchers.getAdapter().getView(0, null, watchers).findViewById(R.id.llRemove));
        final TextView watcherCount = (TextView) details.findViewById(R.id.tvWatchersCount);
        waitFor(() -> "0".equals(watcherCount.getText().toString()));
        settle();
        assertEquals(0, watchers.getAdapter().getCount());
        click(watchersTab.getView().findViewById(R.id.btnFab));
        // dave, the second member, whose user id is above 127
        pickInDialog(watchersTab, 1);
        settle();
        assertEquals(1, watchers.getAdapter().getCount());
        waitFor(() -> "1".equals(watcherCount.getText().toString()));

        // opened again, the details tab counts dave once its chain of calls has ended, which the
        // comments count (0 in the layout) shows
        View reopened = tab(openDetails().get(), TabEpicDetailsFragment.class).getView();
        final TextView reopenedComments = (TextView) reopened.findViewById(R.id.tvCommentsCount);
        // Once the comments count is 1 the load is over, so the watchers count read next is final.
        waitFor(() -> "1".equals(reopenedComments.getText().toString()));
        assertEquals("1", ((TextView) reopened.findViewById(R.id.tvWatchersCount)).getText().toString());
    }

    @Test
    public void relatedStoriesAddExistingAddNewAndRemove() throws Exception {
        JsonObject onboarding = epic("Onboarding", "#8AE234");
        link(onboarding, story("Tour"));
        story("Welcome mail");
        ActivityController<TaigaEpicsActivity> controller = openDetails();
        TaigaEpicsActivity screen = controller.get();
        ListView stories = (ListView) tab(screen, TabEpicUserstoriesFragment.class).getView().findViewById(R.id.lvList);
        // subjects joins the story subjects, each followed by ';'.
        assertEquals("Tour;", subjects(stories));
        String projectName = projectName();

        TaigaAddEpicUserstoryActivity add = openAddStory(screen);
        TaigaEpicAddExistingUserstoryFragment existing = page(add, TaigaEpicAddExistingUserstoryFragment.class);
        click(existing.getView().findViewById(R.id.btnProject));
        // Choosing the project loads its stories that can be linked.
        pickInDialog(existing, projectName);
        settle();
        ListView candidates = (ListView) existing.getView().findViewById(R.id.lvList);
        // Tour is already linked, so only Welcome mail is offered.
        assertEquals("Welcome mail;", subjects(candidates));
        // Tapping a candidate links it and closes the screen with a toast.
        candidates.performItemClick(null, 0, 0);
        waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.toast_epic_new_userstory_added), ShadowToast.getTextOfLatestToast());
        // Resuming the details screen reloads its stories tab.
        controller.pause().resume();
        settle();
        assertEquals("Tour;Welcome mail;", subjects(stories));

        add = openAddStory(screen);
        TaigaEpicAddNewUserStoryFragment fresh = page(add, TaigaEpicAddNewUserStoryFragment.class);
        click(fresh.getView().findViewById(R.id.btnProject));
        pickInDialog(fresh, projectName);
        ((EditText) fresh.getView().findViewById(R.id.etTitle)).setText("Invite friends");
        // The button on the new-story page creates the story and links it.
        click(fresh.getView().findViewById(R.id.btnFab));
        waitFor(add::isFinishing);
        controller.pause().resume();
        settle();
        assertEquals("Tour;Welcome mail;Invite friends;", subjects(stories));

        View tour = stories.getChildAt(0);
        // A long press opens the context menu as a platform AlertDialog; item 1 removes Tour from
        // the epic.
        assertTrue(stories.showContextMenuForChild(tour));
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 1, 1);
        settle();
        assertEquals("Welcome mail;Invite friends;", subjects(stories));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void newStoryNeedsAProjectAndATitle() throws Exception {
        JsonObject epic = epic("Billing", "#EF2929");
        TaigaEpicsActivity screen = openDetails().get();
        TaigaAddEpicUserstoryActivity add = openAddStory(screen);
        TaigaEpicAddNewUserStoryFragment fresh = page(add, TaigaEpicAddNewUserStoryFragment.class);
        EditText title = (EditText) fresh.getView().findViewById(R.id.etTitle);
        title.setText("Invoices");
        click(fresh.getView().findViewById(R.id.btnFab));
        // Without a project the toast asks for one, even though a title is given.
        assertEquals(add.getString(R.string.toast_epic_error_select_project), ShadowToast.getTextOfLatestToast());

        click(fresh.getView().findViewById(R.id.btnProject));
        pickInDialog(fresh, projectName());
        title.setText("");
        click(fresh.getView().findViewById(R.id.btnFab));
        // With a project but an empty title the other toast shows and the screen stays open.
        assertEquals(add.getString(R.string.toast_epic_error_enter_title), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // No related story on the server shows that neither attempt saved anything.
        assertEquals(0, api("GET", "/epics/" + epic.get("id") + "/related_userstories", null).getAsJsonArray().size());
    }

    @Test
    public void notAssignedRowClearsTheAssignee() throws Exception {
        JsonObject epic = epic("Exports", "#C4A000");
        // Assigns the epic on the server before it is opened; version 1 is the new epic's version.
        api("PATCH", "/epics/" + epic.get("id"), "{\"assigned_to\":" + UserStore.getInstance().getTaigaUser().getId() + ",\"version\":1}");
        TaigaEpicsActivity screen = openDetails().get();
        TabEpicDetailsFragment details = tab(screen, TabEpicDetailsFragment.class);
        TextView performer = (TextView) details.getView().findViewById(R.id.tvPerformer);
        assertEquals("Alice Admin", performer.getText().toString());

        click(performer);
        // Row 0 of the member dialog is the not-assigned entry.
        pickInDialog(details, 0);
        settle();
        assertEquals(screen.getString(R.string.title_not_assigned), performer.getText().toString());
        // The server keeps assigned_to as JSON null rather than dropping the field.
        assertTrue(serverEpic(epic).get("assigned_to").isJsonNull());
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject epic(String subject, String color) throws Exception {
        return api("POST", "/epics", "{\"project\":" + mProjectId + ",\"subject\":\"" + subject + "\",\"color\":\"" + color + "\"}").getAsJsonObject();
    }

    private int story(String subject) throws Exception {
        return api("POST", "/userstories", "{\"project\":" + mProjectId + ",\"subject\":\"" + subject + "\"}").getAsJsonObject().get("id").getAsInt();
    }

    private void link(JsonObject epic, int story) throws Exception {
        // Links the story to the epic through the epic's related stories.
        api("POST", "/epics/" + epic.get("id") + "/related_userstories", "{\"user_story\":" + story + ",\"epic\":" + epic.get("id") + "}");
    }

    private int statusId(String table, String name) throws Exception {
        // Same lookup as the catalog scan in BacklogTest: the first exact name match wins, and
        // none fails the test.
        for (JsonElement s : api("GET", "/" + table + "?project=" + mProjectId, null).getAsJsonArray()) {
            if (s.getAsJsonObject().get("name").getAsString().equals(name)) return s.getAsJsonObject().get("id").getAsInt();
        }
        throw new AssertionError(name);
    }

    private JsonObject serverEpic(JsonObject epic) throws Exception {
        return api("GET", "/epics/" + epic.get("id"), null).getAsJsonObject();
    }

    private String projectName() throws Exception {
        return api("GET", "/projects/" + mProjectId, null).getAsJsonObject().get("name").getAsString();
    }

    /** The main screen with this test's project chosen, switched to the drawer's Epics section. */
    private ActivityController<TaigaMainActivity> openEpics() throws Exception {
        // Stores this test's project as the selected one; the main screen is built without an
        // extra, so it opens on that selection.
        for (JsonElement p : api("GET", "/projects?member=" + UserStore.getInstance().getTaigaUser().getId(), null).getAsJsonArray()) {
            if (p.getAsJsonObject().get("id").getAsInt() == mProjectId) UserStore.getInstance().setSelectedProject(new Gson().fromJson(p, Project.class));
        }
        ActivityController<TaigaMainActivity> main = Robolectric.buildActivity(TaigaMainActivity.class).setup();
        TestSupport.waitForDrawer(main.get());
        final View nav = main.get().findViewById(R.id.btnNavEpics);
        // The Epics entry is shown only after the project is known.
        waitFor(() -> nav.getVisibility() == View.VISIBLE);
        click(nav);
        settle();
        return main;
    }

    private static View group(ExpandableListView list, int position) {
        // Builds a fresh group view from the adapter, independent of what is laid out.
        return list.getExpandableListAdapter().getGroupView(position, false, null, list);
    }

    /** The version of the epic the details tab holds: it rises when the server's answer to a change arrives. */
    private static int version(TabEpicDetailsFragment details) {
        // The epic is held by the parent tab host, not by the details tab itself.
        return ((TaigaEpicTabFragment) details.getParentFragment()).getEpic().getVersion();
    }

    private static int dotColor(TextView title) {
        // Reads only the first ImageSpan of the title; its drawable is a ShapeDrawable whose paint
        // carries the epic's colour.
        ImageSpan[] spans = ((Spanned) title.getText()).getSpans(0, title.length(), ImageSpan.class);
        return ((ShapeDrawable) spans[0].getDrawable()).getPaint().getColor();
    }

    /** From the epics list: the first epic's details screen, with every tab loaded. */
    private ActivityController<TaigaEpicsActivity> openDetails() throws Exception {
        ActivityController<TaigaMainActivity> main = openEpics();
        ExpandableListView list = (ExpandableListView) main.get().findViewById(R.id.elvEpics);
        // Expands the first epic; its child 0 holds the open-details button.
        list.performItemClick(group(list, 0), 0, 0);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        waitFor(() -> adapter.getChildrenCount(0) > 0);
        click(adapter.getChildView(0, 0, false, null, list).findViewById(R.id.btnOpenTaskboard));
        ActivityController<TaigaEpicsActivity> screen = Robolectric.buildActivity(TaigaEpicsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // The counts view exists once the tabs are attached.
        waitFor(() -> screen.get().findViewById(R.id.tvCommentsCount) != null);
        settle();
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(TaigaEpicsActivity screen, Class<T> type) {
        // The tab host is added with its class name as tag; the tabs are its child fragments,
        // matched by type.
        Fragment host = screen.getSupportFragmentManager().findFragmentByTag(TaigaEpicTabFragment.class.getName());
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no tab " + type);
    }

    /** The add-story screen the user stories tab opens, with its projects loaded. */
    private TaigaAddEpicUserstoryActivity openAddStory(TaigaEpicsActivity screen) throws Exception {
        click(tab(screen, TabEpicUserstoriesFragment.class).getView().findViewById(R.id.btnFab));
        TaigaAddEpicUserstoryActivity add = Robolectric.buildActivity(TaigaAddEpicUserstoryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        settle();
        return add;
    }

    private static <T extends Fragment> T page(TaigaAddEpicUserstoryActivity add, Class<T> type) {
        // The add-story screen's first fragment hosts both pages as child fragments.
        for (Fragment f : add.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type);
    }

    private static String subjects(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof UserStory) out.append(((UserStory) row).getSubject()).append(';');
        }
        return out.toString();
    }

    /** Waits until no screen shows its loading dialog, i.e. every started call has answered. */
    private static void settle() throws Exception {
        waitFor(TestSupport::loaded);
    }

    /** The rows of the list dialog (ListDialogFragment, DeveloperListDialogFrament) that `owner` shows. */
    private static ListView dialogRows(Fragment owner) {
        // Idling first lets the dialog fragment commit so it can be found; both list dialogs use
        // the tag "TAG".
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) ((DialogFragment) owner.getFragmentManager().findFragmentByTag("TAG")).getView().findViewById(R.id.lvItems);
    }

    private static void pickInDialog(Fragment owner, int position) {
        ListView rows = dialogRows(owner);
        // Rows of the developer list handle their own clicks, so a row view is clicked; other list
        // dialogs answer item clicks on the ListView.
        if (owner.getFragmentManager().findFragmentByTag("TAG") instanceof DeveloperListDialogFrament) {
            click(rows.getAdapter().getView(position, null, rows));
        } else {
            rows.performItemClick(null, position, position);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickInDialog(Fragment owner, String text) {
        ListView rows = dialogRows(owner);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows match by their string form, e.g. a project's name.
            if (text.equals(String.valueOf(rows.getAdapter().getItem(i)))) {
                pickInDialog(owner, i);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Picks preset `index` in the colour picker the activity shows and confirms it. */
    private static void pickColour(android.app.Activity activity, int index) {
        // Idle first so the picker fragment has been committed.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog picker = (ColorPickerDialog) activity.getFragmentManager().findFragmentByTag("color-picker-dialog");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        GridView grid = (GridView) dialog.findViewById(com.jrummyapps.android.colorpicker.R.id.gridView);
        View cell = grid.getAdapter().getView(index, null, grid);
        // The colour panel inside a grid cell selects that preset.
        cell.findViewById(com.jrummyapps.android.colorpicker.R.id.cpv_color_panel_view).performClick();
        // The positive button confirms and passes the colour to the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
