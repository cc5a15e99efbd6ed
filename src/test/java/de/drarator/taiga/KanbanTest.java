/*
 * Robolectric tests that drive the Kanban section of the main screen against the server reached
 * through TestSupport.api, checking both the shown columns and the stored stories. Each test first
 * builds a project whose stories sit in the first two user-story statuses, then opens the drawer's
 * Kanban fragment, whose pager has one page per status. The fields are set by kanbanProject and
 * openKanban, so those two must run before any helper that reads them. Drags, card lookups, picks
 * and redraw waits are shared with TaskboardTest.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static de.drarator.taiga.TaskboardTest.drag;
import static de.drarator.taiga.TaskboardTest.pager;
import static de.drarator.taiga.TaskboardTest.pick;
import static de.drarator.taiga.TaskboardTest.redrawn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.drarator.taiga.activities.Taiga.TaigaAddUserStoryActivity;
import de.drarator.taiga.activities.Taiga.TaigaFiltersActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.fragments.taiga.TaigaDnDKanbanFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class KanbanTest {

    /**
     * Id of the project made by kanbanProject; story, storyOnServer and the server queries all
     * depend on it being set first.
     */
    private int mProject;
    /**
     * Statuses in server order; every int index passed to the helpers below is a position in this
     * array, not a status id.
     */
    private JsonArray mStatuses;
    /**
     * Kept so tests can pause and resume the main activity to make the board reload; each
     * openKanban call replaces it.
     */
    private ActivityController<TaigaMainActivity> mMain;

    /**
     * Posts the JSON and returns the created object's "id"; a response that is not an object with
     * an id ends in an exception.
     */
    private int make(String path, String json) throws Exception {
        return api("POST", path, json).getAsJsonObject().get("id").getAsInt();
    }

    /** A kanban project with stories Login and Search in the first status and Deploy in the second. */
    private void kanbanProject() throws Exception {
        TestSupport.signIn("alice", "alice123");
        mProject = make("/projects", "{\"name\":\"Borealis\",\"description\":\"d\",\"creation_template\":2}");
        // Stories need status ids, so the statuses are read here, after the project exists and
        // before any story call.
        mStatuses = api("GET", "/userstory-statuses?project=" + mProject, null).getAsJsonArray();
        story("Login", 0);
        story("Search", 0);
        story("Deploy", 1);
    }

    /**
     * The subject is put into the JSON text as is, so it must hold no quote or backslash; status
     * is an index, e.g. 1 sends the second status's id.
     */
    private int story(String subject, int status) throws Exception {
        return make("/userstories", "{\"project\":" + mProject + ",\"subject\":\"" + subject + "\",\"status\":" + statusId(status) + "}");
    }

    private int statusId(int index) {
        return mStatuses.get(index).getAsJsonObject().get("id").getAsInt();
    }

    private String statusName(int index) {
        return mStatuses.get(index).getAsJsonObject().get("name").getAsString();
    }

    /** The main screen with the kanban project, then the drawer's Kanban section. */
    private TaigaMainActivity openKanban() throws Exception {
        mMain = Robolectric.buildActivity(TaigaMainActivity.class).setup();
        final TaigaMainActivity main = mMain.get();
        TestSupport.waitForDrawer(main);
        waitFor(() -> main.findViewById(R.id.btnNavKanban).getVisibility() == View.VISIBLE
                && main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        click(main.findViewById(R.id.btnNavKanban));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TaigaDnDKanbanFragment);
        waitFor(() -> pager(main).getAdapter() != null && pager(main).getAdapter().getCount() == mStatuses.size());
        return main;
    }

    private List<String> titles(Activity main, int index) {
        // Columns are found by status name, so the index is turned into that name first.
        return TaskboardTest.titles(main, statusName(index));
    }

    private View card(Activity main, int index, String subject) {
        return TaskboardTest.card(main, statusName(index), subject);
    }

    /**
     * Lists the project's stories and returns the first whose subject matches; none found fails
     * the test with the subject as message.
     */
    private JsonObject storyOnServer(String subject) throws Exception {
        for (JsonElement s : api("GET", "/userstories?project=" + mProject, null).getAsJsonArray()) {
            if (s.getAsJsonObject().get("subject").getAsString().equals(subject)) return s.getAsJsonObject();
        }
        throw new AssertionError(subject);
    }

    @Test
    public void kanbanShowsStoriesByStatusMovesAssignsAndAddsThem() throws Exception {
        kanbanProject();
        final TaigaMainActivity main = openKanban();
        assertEquals(Arrays.asList("Login", "Search"), titles(main, 0));
        assertEquals(Arrays.asList("Deploy"), titles(main, 1));
        // The third status starts empty, which the quick move below fills.
        assertEquals(Arrays.asList(), titles(main, 2));

        // move by the quick status button: drop "Login" on it and tap the third status
        View quick = main.findViewById(R.id.btnQuickStatus);
        // Entering then dropping a card on the quick button opens the row of status choices, one
        // child per status; child 2 is the third status.
        drag(quick, DragEvent.ACTION_DRAG_ENTERED, 10f, null);
        drag(quick, DragEvent.ACTION_DROP, 10f, card(main, 0, "Login"));
        final LinearLayout statuses = (LinearLayout) main.findViewById(R.id.llStatusContainer);
        assertEquals(mStatuses.size(), statuses.getChildCount());
        // redrawn runs the action and waits for the board to be drawn again before the columns are
        // read.
        redrawn(main, () -> click(statuses.getChildAt(2)));
        assertEquals(Arrays.asList("Login"), titles(main, 2));
        assertEquals(Arrays.asList("Search"), titles(main, 0));
        assertEquals(statusId(2), storyOnServer("Login").get("status").getAsInt());

        // assign from the avatar: row 0 is "not assigned", row 1 Alice
        click(card(main, 1, "Deploy").findViewById(R.id.ivDashPhoto));
        // Row 1 of the picker is expected to store user id 1 as the assignee on the server.
        redrawn(main, () -> pick(main, 1));
        assertEquals(1, storyOnServer("Deploy").get("assigned_to").getAsInt());

        // a tap opens the story's details by "ref;project"
        click(card(main, 1, "Deploy"));
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(TaigaMilestonesUserstoriesActivity.class.getName(), details.getComponent().getClassName());
        // The extra is the story's ref, a semicolon and the project id, e.g. ref 3 in project 7
        // gives "3;7".
        assertEquals(storyOnServer("Deploy").get("ref").getAsInt() + ";" + mProject,
                details.getStringExtra(TaigaMilestonesUserstoriesActivity.EXTRA_USER_STORY_STRING_ID));

        // "new user story" of the second column creates the story in that status
        pager(main).setCurrentItem(1);
        click(pager(main).findViewWithTag(statusName(1)).findViewById(R.id.tvNewUS));
        // Built from the intent the main screen started, so the new-story screen gets that
        // column's status.
        final TaigaAddUserStoryActivity add = Robolectric.buildActivity(TaigaAddUserStoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final TextView status = (TextView) add.findViewById(R.id.tvStatus);
        // Waiting for the status label keeps the save from running before the screen has loaded
        // the status.
        waitFor(() -> statusName(1).equals(status.getText().toString()));
        ((EditText) add.findViewById(R.id.etTitle)).setText("Monitor");
        shadowOf(add).clickMenuItem(R.id.menu_save_settings);
        // Waiting for finish means the save has completed, so the server check below sees the new
        // story.
        waitFor(add::isFinishing);
        assertEquals(statusId(1), storyOnServer("Monitor").get("status").getAsInt());
        // Pausing and resuming reloads the board; the current page must still be the second column
        // afterwards.
        redrawn(main, () -> mMain.pause().resume());
        assertEquals(Arrays.asList("Deploy", "Monitor"), titles(main, 1));
        assertEquals(1, pager(main).getCurrentItem());
    }

    @Test
    public void filterFromTheMenuNarrowsTheBoardAndIsKeptForTheProject() throws Exception {
        kanbanProject();
        final TaigaMainActivity main = openKanban();
        shadowOf(main).clickMenuItem(R.id.action_filter);
        // The filter screen is started for a result, which Robolectric records instead of
        // delivering.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TaigaFiltersActivity.class.getName(), asked.intent.getComponent().getClassName());
        TaigaFiltersActivity filters = Robolectric.buildActivity(TaigaFiltersActivity.class, asked.intent).setup().get();
        ((EditText) filters.findViewById(R.id.etTitle)).setText("Search");
        // Back finishes the filter screen and leaves its result code and intent on the shadow.
        filters.onBackPressed();
        assertTrue(filters.isFinishing());
        redrawn(main, () -> {
            // The result is handed to the main screen by hand, then a resume makes it redraw with
            // the filter.
            shadowOf(main).receiveResult(asked.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
            mMain.pause().resume();
        });
        assertEquals(Arrays.asList("Search"), titles(main, 0));
        assertEquals(Arrays.asList(), titles(main, 1));

        // the next visit to the project's kanban keeps the filter
        final TaigaMainActivity again = openKanban();
        assertEquals(Arrays.asList("Search"), titles(again, 0));
        assertEquals(Arrays.asList(), titles(again, 1));
    }

    @Test
    public void quickMovePutsTheStoryAfterTheLastCardOfTheChosenColumn() throws Exception {
        kanbanProject();
        // A second card in the second column lets the move show the story lands after the last
        // one.
        story("Monitor", 1);
        final TaigaMainActivity main = openKanban();
        assertEquals(Arrays.asList("Deploy", "Monitor"), titles(main, 1));
        // from the first column, which stays the current page, into the second
        View quick = main.findViewById(R.id.btnQuickStatus);
        drag(quick, DragEvent.ACTION_DRAG_ENTERED, 10f, null);
        drag(quick, DragEvent.ACTION_DROP, 10f, card(main, 0, "Login"));
        final LinearLayout statuses = (LinearLayout) main.findViewById(R.id.llStatusContainer);
        redrawn(main, () -> click(statuses.getChildAt(1)));
        // The quick move leaves the pager on the first column, the one the card came from.
        assertEquals(0, pager(main).getCurrentItem());
        assertEquals(Arrays.asList("Deploy", "Monitor", "Login"), titles(main, 1));
        // The server order must place Login after Monitor, not just the screen.
        assertTrue(storyOnServer("Login").get("kanban_order").getAsLong() > storyOnServer("Monitor").get("kanban_order").getAsLong());
        // After a reload the column order, now from the server, stays the same.
        redrawn(main, () -> mMain.pause().resume());
        assertEquals(Arrays.asList("Deploy", "Monitor", "Login"), titles(main, 1));
    }
}
