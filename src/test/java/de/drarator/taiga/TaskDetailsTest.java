/*
 * Robolectric tests of the task details screen and its four tabs: details, comments, attachments
 * and watchers. They cover edits saved from the details tab, deletion, comments, attachments,
 * watchers, loading a task outside the selected project, and refusal of a change made on a stale
 * copy. setUp signs in, then uses the API to create a project with a second member and one story
 * with one task. Each test opens the task either through the story screen's tasks tab or straight
 * from the task object. It checks what the screen shows and what the server returns, using helpers
 * from StoryDetailsTest and TestSupport.
 */
package de.drarator.taiga;

import static de.drarator.taiga.StoryDetailsTest.attachFile;
import static de.drarator.taiga.StoryDetailsTest.choose;
import static de.drarator.taiga.StoryDetailsTest.projectWithBob;
import static de.drarator.taiga.StoryDetailsTest.rows;
import static de.drarator.taiga.StoryDetailsTest.shown;
import static de.drarator.taiga.StoryDetailsTest.story;
import static de.drarator.taiga.StoryDetailsTest.tab;
import static de.drarator.taiga.StoryDetailsTest.text;
import static de.drarator.taiga.StoryDetailsTest.typeInDialog;
import static de.drarator.taiga.StoryDetailsTest.watchers;
import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.activities.Taiga.TaigaTasksTabActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.dialogs.MultipleChoiseDialogFragment;
import de.drarator.taiga.fragments.taiga.milestone_task_details.TaigaTasksTabFragment;
import de.drarator.taiga.pojo.taigaQhash.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A task's details screen and its tabs, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsTest {

    /**
     * Id of the project created in setUp, used for API queries scoped to it.
     */
    private int mProjectId;
    private JsonObject mStory;
    /**
     * The server's JSON for the created task; openTask turns it into the app's Task, and its id
     * builds the API paths.
     */
    private JsonObject mTask;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn("alice", "alice123");
        mProjectId = projectWithBob("Garden");
        mStory = api("POST", "/userstories", "{\"project\":" + mProjectId + ",\"subject\":\"Watering\"}").getAsJsonObject();
        // The task's user_story is the story's id, so the task appears in that story's tasks tab.
        mTask = api("POST", "/tasks", "{\"project\":" + mProjectId + ",\"user_story\":" + mStory.get("id")
                + ",\"subject\":\"Buy hose\"}").getAsJsonObject();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void detailsEditsAreSavedFromTheStoryTasksTab() throws Exception {
        // Adds one comment on the server, which is the count of "1" awaited below. The version
        // must equal the task's current one, or the server refuses the change, as the stale-copy
        // test shows.
        api("PATCH", "/tasks/" + mTask.get("id"), "{\"comment\":\"Which colour?\",\"version\":1}");
        TaigaMilestonesUserstoriesActivity storyScreen = Robolectric.buildActivity(TaigaMilestonesUserstoriesActivity.class,
                TaigaMilestonesUserstoriesActivity.newIntent(RuntimeEnvironment.getApplication(), story(mStory))).setup().get();
        // Tab 1 of the story screen holds its tasks list; the test waits for the single row before
        // tapping it.
        Fragment tasks = tab(storyScreen, 1);
        final ListView list = (ListView) tasks.getView().findViewById(R.id.lvList);
        waitFor(() -> rows(list) == 1);
        click(list.getAdapter().getView(0, null, list));
        // The tap only records a start request, so the task activity is built here from the
        // captured intent.
        Intent open = shadowOf(storyScreen).getNextStartedActivity();

        final TaigaTasksTabActivity activity = Robolectric.buildActivity(TaigaTasksTabActivity.class, open).setup().get();
        final TaigaTasksTabFragment host = taskHost(activity);
        final Fragment details = tab(activity, 0);
        // Both the title and the comment count come from the server, so the test waits for both
        // before going on.
        waitFor(() -> text(details, R.id.tvTitle).equals("#2: Buy hose") && text(details, R.id.tvCommentsCount).equals("1"));
        assertEquals("[DETAILS, COMMENTS, ATTACHMENTS, WATCHERS]", StoryDetailsTest.tabTitles(activity));

        // Each change below goes through a picker, a toggle or a dialog. The test waits until the
        // change shows before starting the next one, so each request starts from the state the
        // previous answer left.
        click(details.getView().findViewById(R.id.tvStatus));
        choose(activity, "In progress");
        waitFor(() -> text(details, R.id.tvStatus).equals("In progress"));

        click(details.getView().findViewById(R.id.tvPerformer));
        choose(activity, "Bob Builder");
        // the id is set on the screen's copy at once; the name comes with the server's answer
        waitFor(() -> host.getTask().getAssigned_to_extra_info() != null
                && "Bob Builder".equals(host.getTask().getAssigned_to_extra_info().getFull_name_display()));

        click(details.getView().findViewById(R.id.tbtnOverwhelmed));
        // The toggle result is read from the tab host's working copy of the task rather than from
        // a view.
        waitFor(() -> host.getTask().getIs_iocaine());

        click(details.getView().findViewById(R.id.tbtnBlocked));
        // Blocking asks for a note in a dialog, and that note must then appear in tvBlock.
        typeInDialog(activity, "Shop closed");
        waitFor(() -> host.getTask().getIs_blocked());
        assertTrue(text(details, R.id.tvBlock).contains("Shop closed"));

        // Reads the task back from the server to prove that all four changes were saved and not
        // only shown; 2 is the id of the member picked as performer.
        JsonObject saved = api("GET", "/tasks/" + mTask.get("id"), null).getAsJsonObject();
        assertEquals("In progress", saved.getAsJsonObject("status_extra_info").get("name").getAsString());
        assertEquals(2, saved.get("assigned_to").getAsInt());
        assertTrue(saved.get("is_iocaine").getAsBoolean());
        assertEquals("Shop closed", saved.get("blocked_note").getAsString());
        assertEquals("Bob Builder", text(details, R.id.tvPerformer));

        // The description is edited as the stored text, so its markup survives a second edit.
        click(details.getView().findViewById(R.id.imgEdit));
        ((EditText) details.getView().findViewById(R.id.etDescription)).setText("Steps:\n\n    water daily");
        // After confirming, the test waits for the rendered description. Reopening the editor must
        // then give back the exact raw text, including the blank line and the four-space indent.
        click(details.getView().findViewById(R.id.imgCheck));
        waitFor(() -> text(details, R.id.tvDescription).startsWith("Steps:"));
        click(details.getView().findViewById(R.id.imgEdit));
        assertEquals("Steps:\n\n    water daily", text(details, R.id.etDescription));
    }

    @Test
    public void deleteTaskAfterConfirmation() throws Exception {
        // Opened straight from the Task object instead of through the story screen.
        final TaigaTasksTabActivity activity = openTask(mTask);
        waitFor(() -> text(tab(activity, 0), R.id.tvTitle).endsWith("Buy hose"));
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // The delete menu item shows a confirmation dialog, and btn1 confirms it. The activity
        // then finishes and the project has no tasks left on the server.
        click(shown(activity.getSupportFragmentManager(), MultipleChoiseDialogFragment.class).getView().findViewById(R.id.btn1));
        waitFor(activity::isFinishing);
        assertEquals(0, api("GET", "/tasks?project=" + mProjectId, null).getAsJsonArray().size());
    }

    @Test
    public void commentIsAddedListedWithAuthorAndDeleted() throws Exception {
        api("PATCH", "/tasks/" + mTask.get("id"), "{\"comment\":\"Which colour?\",\"version\":1}");
        final TaigaTasksTabActivity activity = openTask(mTask);
        final Fragment details = tab(activity, 0);
        // Tapping the comments row on the details tab moves the pager to page 1; the attachments
        // and watchers rows move it to pages 2 and 3.
        click(details.getView().findViewById(R.id.llComments));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        final Fragment comments = tab(activity, 1);
        final ListView list = (ListView) comments.getView().findViewById(R.id.lvComments);
        waitFor(() -> list.getAdapter().getCount() == 1);
        StoryDetailsTest.settle(activity);
        ((EditText) comments.getView().findViewById(R.id.etNewComment)).setText("Green one please");
        click(comments.getView().findViewById(R.id.imgSend));
        // The new comment becomes row 1, and the count on the details tab must follow, so both
        // tabs see the same update.
        waitFor(() -> list.getAdapter().getCount() == 2 && text(details, R.id.tvCommentsCount).equals("2"));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Alice Admin", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvComment)).getText().toString().contains("Green one please"));

        // Removing the new row must leave the original comment as the only row and put the count
        // back to 1.
        click(row.findViewById(R.id.llRemove));
        waitFor(() -> list.getAdapter().getCount() == 1 && text(details, R.id.tvCommentsCount).equals("1"));
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvComment)).getText().toString().contains("Which colour?"));
    }

    @Test
    public void attachmentIsAddedThroughThePickerListedAndDeleted() throws Exception {
        final TaigaTasksTabActivity activity = openTask(mTask);
        final Fragment details = tab(activity, 0);
        click(details.getView().findViewById(R.id.llAttachments));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        final Fragment attachments = tab(activity, 2);
        final ListView list = (ListView) attachments.getView().findViewById(R.id.lvAttachments);
        // attachFile drives the file picker with the given file name. The listed title is asserted
        // below as the name without its extension.
        attachFile(activity, attachments, "hose.pdf");
        waitFor(() -> list.getAdapter().getCount() == 1 && text(details, R.id.tvAttachmentsCount).equals("1"));
        assertEquals("hose", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTitle)).getText().toString());

        click(list.getAdapter().getView(0, null, list).findViewById(R.id.llRemove));
        // Deleting must empty the list and reset the count on the details tab to 0.
        waitFor(() -> list.getAdapter().getCount() == 0 && text(details, R.id.tvAttachmentsCount).equals("0"));
    }

    @Test
    public void watchUnwatchAndAddAMemberAsWatcher() throws Exception {
        final TaigaTasksTabActivity activity = openTask(mTask);
        final TaigaTasksTabFragment host = taskHost(activity);
        final Fragment details = tab(activity, 0);
        // The signed-in user, id 1 in the watcher lists checked below, starts out as the only
        // watcher.
        waitFor(() -> text(details, R.id.tvWatchersCount).equals("1"));
        StoryDetailsTest.settle(activity);
        // tbtnWatching toggles watching. Each toggle is checked both on screen and in the server's
        // watcher list, which goes from [] back to [1].
        click(details.getView().findViewById(R.id.tbtnWatching));
        waitFor(() -> text(details, R.id.tvWatchersCount).equals("0"));
        assertEquals("[]", watchers("tasks", mTask));
        click(details.getView().findViewById(R.id.tbtnWatching));
        waitFor(() -> text(details, R.id.tvWatchersCount).equals("1"));
        assertEquals("[1]", watchers("tasks", mTask));

        click(details.getView().findViewById(R.id.llWatchers));
        final Fragment tab = tab(activity, 3);
        final ListView list = (ListView) tab.getView().findViewById(R.id.lvList);
        // Also waits for the host's task copy to report watching before the add button is used.
        waitFor(() -> list.getAdapter().getCount() == 1 && host.getTask().getIs_watcher());
        click(tab.getView().findViewById(R.id.btnFab));
        choose(activity, "Bob Builder");
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Bob Builder", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvName)).getText().toString());
        // Adding appends the member, so the server list becomes [1,2] and the new name shows in
        // row 1.
        assertEquals("[1,2]", watchers("tasks", mTask));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void aTaskOpenedAsObjectLoadsFromItsOwnProject() throws Exception {
        // A second project with two tasks of its own is created and selected, so the selected
        // project differs from the task's project.
        int other = projectWithBob("Kitchen");
        api("POST", "/tasks", "{\"project\":" + other + ",\"subject\":\"Fix tap\"}");
        api("POST", "/tasks", "{\"project\":" + other + ",\"subject\":\"Paint wall\"}");
        UserStore.getInstance().setSelectedProject(StoryDetailsTest.project(other));
        final TaigaTasksTabActivity activity = openTask(mTask);
        // Waits for any title first, then requires this task's title, so a task loaded from the
        // selected project would fail the equality.
        waitFor(() -> text(tab(activity, 0), R.id.tvTitle).length() > 0);
        assertEquals("#2: Buy hose", text(tab(activity, 0), R.id.tvTitle));
    }

    @Test
    public void aChangeOnAStaleCopyIsRefusedAndTheOtherChangeKept() throws Exception {
        api("PATCH", "/tasks/" + mTask.get("id"), "{\"comment\":\"Which colour?\",\"version\":1}");
        final TaigaTasksTabActivity activity = openTask(mTask);
        final Fragment details = tab(activity, 0);
        waitFor(() -> text(details, R.id.tvCommentsCount).equals("1"));
        // Changes the subject on the server behind the screen, which moves the task past the
        // version the screen holds.
        api("PATCH", "/tasks/" + mTask.get("id"), "{\"subject\":\"Buy long hose\",\"version\":2}");

        click(details.getView().findViewById(R.id.tvStatus));
        // Saving a status from the stale copy must be refused. The test expects a toast that
        // mentions the version and the status control enabled again. On the server the status must
        // still be "New" and the other subject change must be kept.
        choose(activity, "Closed");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("version"));
        assertTrue(details.getView().findViewById(R.id.tvStatus).isEnabled());
        JsonObject saved = api("GET", "/tasks/" + mTask.get("id"), null).getAsJsonObject();
        assertEquals("New", saved.getAsJsonObject("status_extra_info").get("name").getAsString());
        assertEquals("Buy long hose", saved.get("subject").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    private TaigaTasksTabActivity openTask(JsonObject json) {
        // Converts the API JSON into the app's Task with Gson and starts the screen from that
        // object.
        return Robolectric.buildActivity(TaigaTasksTabActivity.class,
                TaigaTasksTabActivity.newIntent(RuntimeEnvironment.getApplication(), new Gson().fromJson(json, Task.class))).setup().get();
    }

    /**
     * The tab host fragment is found by its class-name tag; its getTask() is the working copy of
     * the task that the tests poll.
     */
    private static TaigaTasksTabFragment taskHost(TaigaTasksTabActivity activity) {
        return (TaigaTasksTabFragment) activity.getSupportFragmentManager().findFragmentByTag(TaigaTasksTabFragment.class.getName());
    }
}
