/*
 * Robolectric tests of the drag-and-drop sprint taskboard. The board is a pager with one page per
 * task status, and each page holds a RecyclerView of task cards. Around it sit a story filter,
 * quick status and story panels, a member dialog for assignment, task creation and a launcher
 * shortcut. sprintWithTasks builds a project, a sprint, two stories and four tasks through the
 * API, then openTaskboard or startBoard opens the board as the app does and waits until it is
 * filled. Tests act through clicks, dialog picks and synthetic drag events. They use redrawn to
 * wait for the board to rebuild its pages from the server's answer, then check both the cards
 * shown and the task read back from the server. The static helpers are shared with another board
 * test.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.drarator.taiga.activities.Taiga.TaigaAddTaskActivity;
import de.drarator.taiga.activities.Taiga.TaigaDnDTaskboardActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.activities.Taiga.TaigaTasksTabActivity;
import de.drarator.taiga.fragments.dialogs.DeveloperListDialogFrament;
import de.drarator.taiga.fragments.taiga.TaigaBacklogFragment;
import de.drarator.taiga.fragments.taiga.TaigaMilestonesFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Every test runs on a fixed 400 by 1200 dp screen, so view sizes used by the drag steps do not
 * depend on the default device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TaskboardTest {

    private int mProject;
    private int mSprint;
    /**
     * The project's task statuses in server order. Tests refer to statuses by index into this
     * array, and the board has one page per entry.
     */
    private JsonArray mStatuses;
    /**
     * Id of the story "Login", which the add and story-move tests compare against.
     */
    private int mLogin;
    /**
     * Kept so that a test can pause and resume the same board instance.
     */
    private ActivityController<TaigaDnDTaskboardActivity> mBoard;

    /**
     * Posts the JSON and returns the new object's id.
     */
    private int make(String path, String json) throws Exception {
        return api("POST", path, json).getAsJsonObject().get("id").getAsInt();
    }

    /** A scrum project with a sprint "Sprint 1", stories "Login" and "Search" in it and their tasks. */
    private void sprintWithTasks() throws Exception {
        TestSupport.signIn("alice", "alice123");
        mProject = make("/projects", "{\"name\":\"Apollo\",\"description\":\"d\",\"creation_template\":1}");
        mSprint = make("/milestones", "{\"project\":" + mProject + ",\"name\":\"Sprint 1\","
                + "\"estimated_start\":\"2024-01-01\",\"estimated_finish\":\"2024-01-14\"}");
        // Statuses are read once the project exists, so tasks and assertions can name them by
        // index.
        mStatuses = api("GET", "/task-statuses?project=" + mProject, null).getAsJsonArray();
        int login = mLogin = make("/userstories", "{\"project\":" + mProject + ",\"subject\":\"Login\",\"milestone\":" + mSprint + "}");
        int search = make("/userstories", "{\"project\":" + mProject + ",\"subject\":\"Search\",\"milestone\":" + mSprint + "}");
        // This leaves status 0 with "Form", "Index" and "Loose end" and status 1 with "Check
        // password"; "Loose end" belongs to no story.
        task("Form", login, 0);
        task("Check password", login, 1);
        task("Index", search, 0);
        task("Loose end", null, 0);
    }

    private int task(String subject, Integer story, int status) throws Exception {
        // A null story is concatenated as the literal null, so the JSON gets "user_story":null.
        return make("/tasks", "{\"project\":" + mProject + ",\"milestone\":" + mSprint + ",\"subject\":\"" + subject
                + "\",\"user_story\":" + story + ",\"status\":" + statusId(status) + "}");
    }

    private int statusId(int index) {
        // Maps a status index to that status's server id.
        return mStatuses.get(index).getAsJsonObject().get("id").getAsInt();
    }

    /** Main screen, Sprints section, Sprints tab, the sprint's "open taskboard" row: the board the app starts. */
    private TaigaDnDTaskboardActivity openTaskboard() throws Exception {
        final TaigaMainActivity main = MainScreenTest.openMainScreen(1);
        click(main.findViewById(R.id.btnNavSprints));
        // The sprints list sits on page 1 of the backlog pager, and its fragment is found among
        // the backlog's child fragments.
        TaigaBacklogFragment backlog = (TaigaBacklogFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ((ViewPager) backlog.getView().findViewById(R.id.pager)).setCurrentItem(1);
        TaigaMilestonesFragment sprints = null;
        for (Fragment f : backlog.getChildFragmentManager().getFragments()) {
            if (f instanceof TaigaMilestonesFragment) sprints = (TaigaMilestonesFragment) f;
        }
        final ExpandableListView list = (ExpandableListView) sprints.getView().findViewById(R.id.lvSprints);
        // Waits for the single sprint group. The open-taskboard button is on the group's last
        // child row, hence children - 1.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        int children = list.getExpandableListAdapter().getChildrenCount(0);
        View row = list.getExpandableListAdapter().getChildView(0, children - 1, true, null, list);
        click(row.findViewById(R.id.btnOpenTaskboard));
        return startBoard(shadowOf(main).getNextStartedActivity());
    }

    private TaigaDnDTaskboardActivity startBoard(Intent intent) throws Exception {
        // Checks that the intent targets the board before building it from that intent.
        assertEquals(TaigaDnDTaskboardActivity.class.getName(), intent.getComponent().getClassName());
        mBoard = Robolectric.buildActivity(TaigaDnDTaskboardActivity.class, intent).setup();
        final TaigaDnDTaskboardActivity board = mBoard.get();
        // The board counts as ready once the pager has one page per status and the story label has
        // text.
        waitFor(() -> pager(board).getAdapter() != null && pager(board).getAdapter().getCount() == mStatuses.size()
                && !((TextView) board.findViewById(R.id.tvSelectedStory)).getText().toString().isEmpty());
        return board;
    }

    private String statusName(int index) {
        return mStatuses.get(index).getAsJsonObject().get("name").getAsString();
    }

    private List<String> titles(Activity board, int index) {
        return titles(board, statusName(index));
    }

    private View card(Activity board, int index, String subject) {
        return card(board, statusName(index), subject);
    }

    private View list(Activity board, int index) {
        // A page is found by its status-name tag; rvUS is its card list and is the view that
        // receives drag events.
        return pager(board).findViewWithTag(statusName(index)).findViewById(R.id.rvUS);
    }

    // ---- shared with KanbanTest: both boards are a pager of status pages holding lists of cards

    static ViewPager pager(Activity board) {
        return (ViewPager) board.findViewById(R.id.vpDraggable);
    }

    /** The cards on the page of a status (pages carry their status name as tag); none while the pager is refilled. */
    static List<View> cards(Activity board, String status) {
        // Only cards that the RecyclerView has laid out as children are returned, and each is
        // reduced to its rlParent view.
        View page = pager(board).findViewWithTag(status);
        List<View> out = new ArrayList<>();
        RecyclerView rv = page == null ? null : (RecyclerView) page.findViewById(R.id.rvUS);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i).findViewById(R.id.rlParent));
        }
        return out;
    }

    static List<String> titles(Activity board, String status) {
        List<String> out = new ArrayList<>();
        for (View card : cards(board, status)) {
            out.add(((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
        }
        return out;
    }

    static View card(Activity board, String status, String subject) {
        for (View card : cards(board, status)) {
            if (((TextView) card.findViewById(R.id.tvTitle)).getText().toString().equals(subject)) return card;
        }
        // Throws with the status name so that a failure says which page was searched.
        throw new AssertionError(subject + " not on page " + status);
    }

    /** Runs a step and waits until the board has redrawn its pages from what the server answered. */
    static void redrawn(Activity board, Runnable step) throws Exception {
        // A redraw is detected as a new adapter object, compared by identity. Any refresh after
        // the step therefore counts as the answer.
        final Object before = pager(board).getAdapter();
        step.run();
        waitFor(() -> pager(board).getAdapter() != before);
    }

    /** Hands a drag event to the view's drag listener, as the framework does while a card is dragged over it. */
    static void drag(View target, int action, float x, View card) {
        // The card is the event's local state, and the y value is fixed at 10. Only x varies, and
        // the exit test uses it to choose a side.
        DragEvent event = DragEvent.obtain(action, x, 10f, 0f, 0f, 0, card, null, null, null, null, false);
        // Calls View's non-public callDragEventHandler through reflection, so the view's drag
        // listener gets the event without a real drag session. The looper is then idled so posted
        // work runs.
        ReflectionHelpers.callInstanceMethod(View.class, target, "callDragEventHandler",
                ReflectionHelpers.ClassParameter.from(DragEvent.class, event));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View target, int action, View card) {
        // Uses x = 10, near the left edge of the target.
        drag(target, action, 10f, card);
    }

    /** Picks row position in the list dialog the screen has open (story list or member list). */
    static void pick(android.support.v4.app.FragmentActivity activity, int position) {
        android.support.v4.app.DialogFragment dialog = null;
        // The last DialogFragment in the manager's list is taken as the open dialog.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment) dialog = (android.support.v4.app.DialogFragment) f;
        }
        ListView list = (ListView) dialog.getView().findViewById(R.id.lvItems);
        View row = list.getAdapter().getView(position, null, list);
        // Rows in the member dialog handle their own clicks, so the row itself is clicked. Other
        // lists go through the ListView item click, after which the looper is idled.
        if (dialog instanceof DeveloperListDialogFrament) {
            click(row);
        } else {
            list.performItemClick(row, position, position);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int storyRef(String subject) throws Exception {
        // Finds a story's ref by its subject; the ref, not the id, is what the app puts into the
        // details intent.
        for (JsonElement s : api("GET", "/userstories?project=" + mProject, null).getAsJsonArray()) {
            if (s.getAsJsonObject().get("subject").getAsString().equals(subject)) return s.getAsJsonObject().get("ref").getAsInt();
        }
        throw new AssertionError(subject);
    }

    private JsonObject taskOnServer(String subject) throws Exception {
        // Server copy of a task, used to check the saved status, story and assignee.
        for (JsonElement t : api("GET", "/tasks?project=" + mProject, null).getAsJsonArray()) {
            if (t.getAsJsonObject().get("subject").getAsString().equals(subject)) return t.getAsJsonObject();
        }
        throw new AssertionError(subject);
    }

    @Test
    public void boardShowsTasksByStatusFiltersMovesAssignsAndOpensThem() throws Exception {
        sprintWithTasks();
        final TaigaDnDTaskboardActivity board = openTaskboard();
        assertEquals("Sprint 1", board.getSupportActionBar().getSubtitle());
        assertEquals("Apollo", board.getSupportActionBar().getTitle());
        // "All tasks" first: every task of the sprint on its status page
        assertEquals(Arrays.asList("Form", "Index", "Loose end"), titles(board, 0));
        assertEquals(Arrays.asList("Check password"), titles(board, 1));
        assertEquals(Arrays.asList(), titles(board, 2));

        // filter: one story, then the tasks without a story
        click(board.findViewById(R.id.llStory));
        // In the filter dialog, row 2 is "Login" and row 1, picked below, is the tasks without a
        // story. The filter applies to every status page.
        pick(board, 2);
        assertTrue(((TextView) board.findViewById(R.id.tvSelectedStory)).getText().toString().contains("Login"));
        assertEquals(Arrays.asList("Form"), titles(board, 0));
        assertEquals(Arrays.asList("Check password"), titles(board, 1));
        // the arrow beside the chosen story opens its details
        click(board.findViewById(R.id.ivRight));
        Intent story = shadowOf(board).getNextStartedActivity();
        assertEquals(TaigaMilestonesUserstoriesActivity.class.getName(), story.getComponent().getClassName());
        // The details intent carries the story as a single "ref;projectId" string.
        assertEquals(storyRef("Login") + ";" + mProject, story.getStringExtra(TaigaMilestonesUserstoriesActivity.EXTRA_USER_STORY_STRING_ID));
        click(board.findViewById(R.id.llStory));
        pick(board, 1);
        assertEquals(Arrays.asList("Loose end"), titles(board, 0));
        assertEquals(Arrays.asList(), titles(board, 1));

        // move by the quick status panel: drop the card on the button, tap "Ready for test"
        final View quick = board.findViewById(R.id.btnQuickStatus);
        // An ENTERED event without a card followed by a DROP that carries a card opens the quick
        // panel for that card. The panel lists one button per status.
        drag(quick, DragEvent.ACTION_DRAG_ENTERED, null);
        drag(quick, DragEvent.ACTION_DROP, card(board, 0, "Loose end"));
        final LinearLayout statuses = (LinearLayout) board.findViewById(R.id.llStatusContainer);
        assertEquals(mStatuses.size(), statuses.getChildCount());
        // Tapping the third status button saves the move, and the board redraws with the card
        // moved from page 0 to page 2.
        redrawn(board, () -> click(statuses.getChildAt(2)));
        assertEquals(Arrays.asList("Loose end"), titles(board, 2));
        assertEquals(Arrays.asList(), titles(board, 0));
        assertEquals(statusId(2), taskOnServer("Loose end").get("status").getAsInt());

        // assign: the avatar opens the members (row 0 is "not assigned"), pick Alice
        click(card(board, 2, "Loose end").findViewById(R.id.ivDashPhoto));
        redrawn(board, () -> pick(board, 1));
        // Row 1 of the member dialog is the signed-in user, whose id 1 must now be saved on the
        // server.
        assertEquals(1, taskOnServer("Loose end").get("assigned_to").getAsInt());

        // a tap opens the task's details by "ref;project"
        click(card(board, 2, "Loose end"));
        Intent details = shadowOf(board).getNextStartedActivity();
        assertEquals(TaigaTasksTabActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(taskOnServer("Loose end").get("ref").getAsInt() + ";" + mProject,
                details.getStringExtra(TaigaTasksTabActivity.EXTRA_TASK_STRING));
    }

    @Test
    public void addButtonCreatesTaskInTheChosenStoryAndStatus() throws Exception {
        sprintWithTasks();
        final TaigaDnDTaskboardActivity board = openTaskboard();
        // with "All tasks" chosen the add button refuses
        click(board.findViewById(R.id.btnFab));
        assertEquals(board.getString(R.string.toast_taskboard_us_must_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(board).getNextStartedActivity());

        click(board.findViewById(R.id.llStory));
        pick(board, 2);
        // With "Login" chosen, the button starts the add-task screen, which is built here from the
        // captured intent.
        click(board.findViewById(R.id.btnFab));
        final TaigaAddTaskActivity add = Robolectric.buildActivity(TaigaAddTaskActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().get();
        final TextView status = (TextView) add.findViewById(R.id.tvStatus);
        // Waits until the status defaults to the first status and the loading dialog has closed.
        waitFor(() -> statusName(0).equals(status.getText().toString()) && !loading(add));
        EditText subject = (EditText) add.findViewById(R.id.etSubject);
        // Saving with an empty subject puts an error on the field instead of finishing the screen.
        shadowOf(add).clickMenuItem(R.id.menu_save_settings);
        assertEquals(add.getString(R.string.fields_empty), subject.getError());

        subject.setText("Remember me");
        click(add.findViewById(R.id.llStatus));
        pick(add, 2);
        assertEquals(statusName(2), status.getText().toString());
        click(add.findViewById(R.id.llAssignedTo));
        // In this screen's member dialog, row 0 leads to assigned_to 1, unlike the board's member
        // dialog, where row 0 is not assigned.
        pick(add, 0);
        shadowOf(add).clickMenuItem(R.id.menu_save_settings);
        waitFor(add::isFinishing);

        JsonObject task = taskOnServer("Remember me");
        // The new task must belong to the chosen story, the board's sprint and the picked status.
        assertEquals(mLogin, task.get("user_story").getAsInt());
        assertEquals(mSprint, task.get("milestone").getAsInt());
        assertEquals(statusId(2), task.get("status").getAsInt());
        assertEquals(1, task.get("assigned_to").getAsInt());
        // back on the board it shows on its status page
        redrawn(board, () -> mBoard.pause().resume());
        assertEquals(Arrays.asList("Remember me"), titles(board, 2));
    }

    @Test
    public void timelineAndLauncherShortcutOpenTheSprintsBoard() throws Exception {
        sprintWithTasks();
        final TaigaMainActivity main = MainScreenTest.openMainScreen(1);
        final RecyclerView timeline = (RecyclerView) main.findViewById(R.id.lvList);
        // A sprint's timeline row carries the tag "milestone;id;name", which the test uses to find
        // it.
        final String tag = "milestone;" + mSprint + ";Sprint 1";
        waitFor(() -> timeline.findViewWithTag(tag) != null);
        click(timeline.findViewWithTag(tag));
        TaigaDnDTaskboardActivity board = startBoard(shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("Form", "Index", "Loose end"), titles(board, 0));

        // The shortcut menu item sends a launcher install-shortcut broadcast, and the most recent
        // broadcast is inspected.
        shadowOf(board).clickMenuItem(R.id.action_shortcut);
        assertEquals(board.getString(R.string.toast_shortcut_create_success), ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Sprint 1", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The default of -1 makes a missing sprint-id extra fail the check.
        assertEquals(mSprint, target.getIntExtra(TaigaDnDTaskboardActivity.MILESTONE_ID, -1));
        assertEquals("Sprint 1", target.getStringExtra(TaigaDnDTaskboardActivity.MILESTONE_NAME));
        // the launcher starts the board from that intent
        board = startBoard(target);
        assertEquals("Sprint 1", board.getSupportActionBar().getSubtitle());
        assertEquals(Arrays.asList("Check password"), titles(board, 1));
    }

    @Test
    public void dragLeavingThePageSidewaysTurnsThePageAndTheDropSavesThatStatus() throws Exception {
        sprintWithTasks();
        final TaigaDnDTaskboardActivity board = openTaskboard();
        final View card = card(board, 0, "Index");
        // A long click starts dragging the card, which the board hides while it is dragged.
        assertTrue(card.performLongClick());
        assertEquals(View.GONE, card.getVisibility());
        View from = list(board, 0);
        // The source list gets STARTED and ENTERED. An EXITED 5 px inside its right edge turns to
        // the next page, and ENTERED and DROP on that page's list save the move, followed by
        // ENDED.
        drag(from, DragEvent.ACTION_DRAG_STARTED, card);
        drag(from, DragEvent.ACTION_DRAG_ENTERED, card);
        // leaving on the right half turns to the next status
        drag(from, DragEvent.ACTION_DRAG_EXITED, from.getWidth() - 5f, card);
        assertEquals(1, pager(board).getCurrentItem());
        final View to = list(board, 1);
        drag(to, DragEvent.ACTION_DRAG_ENTERED, card);
        redrawn(board, () -> drag(to, DragEvent.ACTION_DROP, card));
        drag(to, DragEvent.ACTION_DRAG_ENDED, card);
        // The dropped card is placed after the card already on the new page, and the pager stays
        // on page 1.
        assertEquals(Arrays.asList("Check password", "Index"), titles(board, 1));
        assertEquals(Arrays.asList("Form", "Loose end"), titles(board, 0));
        assertEquals(statusId(1), taskOnServer("Index").get("status").getAsInt());
        assertEquals(1, pager(board).getCurrentItem());
    }

    @Test
    public void storyPanelMovesTaskToAnotherStoryOrNoneAndNotAssignedClearsTheAssignee() throws Exception {
        sprintWithTasks();
        final TaigaDnDTaskboardActivity board = openTaskboard();
        View quick = board.findViewById(R.id.btnQuickStatus);
        final LinearLayout stories = (LinearLayout) board.findViewById(R.id.llStoryContainer);
        // "Form" (story Login) to story Search; the panel offers no "All tasks": rows are none, Login, Search
        drag(quick, DragEvent.ACTION_DRAG_ENTERED, null);
        drag(quick, DragEvent.ACTION_DROP, card(board, 0, "Form"));
        // The story panel has three rows: none, "Login" and "Search".
        assertEquals(3, stories.getChildCount());
        assertEquals("Search", ((TextView) stories.getChildAt(2)).getText().toString());
        redrawn(board, () -> click(stories.getChildAt(2)));
        // "Search" was created right after "Login", and the check takes its id to be mLogin + 1.
        assertEquals(mLogin + 1, taskOnServer("Form").get("user_story").getAsInt());
        // then, with the panel closed by Back and opened again, to "Tasks without a user story"
        board.onBackPressed();
        assertFalse(board.isFinishing());
        drag(quick, DragEvent.ACTION_DRAG_ENTERED, null);
        drag(quick, DragEvent.ACTION_DROP, card(board, 0, "Form"));
        redrawn(board, () -> click(stories.getChildAt(0)));
        // Row 0 of the panel clears the story, so the server returns user_story as JSON null.
        assertTrue(taskOnServer("Form").get("user_story").isJsonNull());
        click(board.findViewById(R.id.llStatus));
        click(board.findViewById(R.id.llStory));
        // Filtering to the tasks without a story must now list "Form" on page 0.
        pick(board, 1);
        assertTrue(titles(board, 0).contains("Form"));

        // assign, then pick "not assigned": the assignee is cleared
        click(card(board, 0, "Form").findViewById(R.id.ivDashPhoto));
        redrawn(board, () -> pick(board, 1));
        assertEquals(1, taskOnServer("Form").get("assigned_to").getAsInt());
        click(card(board, 0, "Form").findViewById(R.id.ivDashPhoto));
        // Picking row 0 ("not assigned") must clear the assignee on the server.
        redrawn(board, () -> pick(board, 0));
        assertTrue(taskOnServer("Form").get("assigned_to").isJsonNull());
    }

    @Test
    public void aMoveRefusedOnAStaleTaskFreesTheBoard() throws Exception {
        sprintWithTasks();
        final TaigaDnDTaskboardActivity board = openTaskboard();
        JsonObject form = taskOnServer("Form");
        // Changing the subject with the current version moves the server's copy ahead of the
        // version the board holds.
        api("PATCH", "/tasks/" + form.get("id"), "{\"subject\":\"Form fields\",\"version\":" + form.get("version") + "}");
        View quick = board.findViewById(R.id.btnQuickStatus);
        drag(quick, DragEvent.ACTION_DRAG_ENTERED, null);
        drag(quick, DragEvent.ACTION_DROP, card(board, 0, "Form"));
        // The move to "Search" is made from the stale copy. The board must finish loading and show
        // the server's new subject, while the task stays in "Login".
        click(((LinearLayout) board.findViewById(R.id.llStoryContainer)).getChildAt(2));
        waitFor(() -> !loading(board) && titles(board, 0).contains("Form fields"));
        assertEquals(mLogin, taskOnServer("Form fields").get("user_story").getAsInt());
    }

    private static boolean loading(android.support.v4.app.FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Reads each fragment's "loadingDialog" field through reflection; null entries in the
            // fragment list are skipped. A dialog that is showing means a request is still in
            // progress.
            android.app.Dialog d = f == null ? null : (android.app.Dialog) ReflectionHelpers.getField(f, "loadingDialog");
            if (d != null && d.isShowing()) return true;
        }
        return false;
    }
}
