/*
 * Tests the user story details screen end to end under Robolectric. Before each test a user signs
 * in, and a new project with a second member and one story is created through the API. Each test
 * opens the screen with the intent the app would build, drives its tabs and dialogs, and checks
 * both the views and the server's copy of the story. Waiting is done by polling conditions with
 * waitFor, and settle(Activity) is used wherever a screen's background loading must end before the
 * next step or the next test. The static helpers at the end find the current tab, dialog or list
 * row, and some are package-visible for use by other tests.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import de.drarator.taiga.activities.Taiga.TaigaAddTaskActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.activities.Taiga.TaigaPointsActivity;
import de.drarator.taiga.adapters.FragmentViewPagerAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.dialogs.MultipleChoiseDialogFragment;
import de.drarator.taiga.fragments.dialogs.TextInputDialogFragment;
import de.drarator.taiga.fragments.taiga.milestone_userstory_details.TaigaUserstoryTabFragment;
import de.drarator.taiga.pojo.taigaQhash.Project;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.views.LoadingDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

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

/** A user story's details screen and its tabs, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailsTest {

    /**
     * Id of the project created in setUp, used in API paths and in the "ref;project" strings.
     */
    private int mProjectId;
    /**
     * The server's JSON for the story created in setUp; tests read its id and convert it with
     * story().
     */
    private JsonObject mStory;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn("alice", "alice123");
        mProjectId = projectWithBob("Shop");
        mStory = api("POST", "/userstories", "{\"project\":" + mProjectId + ",\"subject\":\"Checkout\"}").getAsJsonObject();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void detailsEditsAreSavedAndShownAfterReopening() throws Exception {
        // From the main screen (the project chosen last time): Sprints (the backlog), its Stories
        // tab, tap the story.
        UserStore.getInstance().setSelectedProject(project(mProjectId));
        // The selected project is set before the main screen is built, so the screen starts on
        // that project.
        final TaigaMainActivity main = Robolectric.buildActivity(TaigaMainActivity.class).setup().get();
        TestSupport.waitForDrawer(main);
        waitFor(() -> main.findViewById(R.id.btnNavSprints).getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.btnNavSprints));
        final ListView stories = (ListView) main.findViewById(R.id.lvList);
        // The rows load in the background, so the position is read only after the story has
        // appeared.
        waitFor(() -> positionOf(stories, "Checkout") >= 0);
        int position = positionOf(stories, "Checkout");
        // getView with a null convertView creates a fresh row for the click, and the item id
        // passed is the position.
        stories.performItemClick(stories.getAdapter().getView(position, null, stories), position, position);
        // The app starts the story screen with startActivity; its intent is taken from the shadow
        // and the activity is built from it below.
        Intent open = shadowOf(main).getNextStartedActivity();

        final TaigaMilestonesUserstoriesActivity activity = Robolectric.buildActivity(TaigaMilestonesUserstoriesActivity.class, open).setup().get();
        final TaigaUserstoryTabFragment host = storyHost(activity);
        Fragment details = tab(activity, 0);
        // The title joins the story's ref and its subject, as in "#1: Checkout"; points show "?"
        // while no role has any.
        waitFor(() -> text(details, R.id.tvTitle).equals("#1: Checkout") && text(details, R.id.tvPoints).equals("?"));
        assertEquals("[DETAILS, TASKS, COMMENTS, ATTACHMENTS, WATCHERS]", tabTitles(activity));

        click(details.getView().findViewById(R.id.tvStatus));
        choose(activity, "In progress");
        // The check reads the host fragment's story object, which is updated with the server's
        // answer.
        waitFor(() -> "In progress".equals(host.getUserStory().getStatus_extra_info().getName()));

        click(details.getView().findViewById(R.id.tvPerformer));
        choose(activity, "Bob Builder");
        // the id is set on the screen's copy at once; the name comes with the server's answer
        waitFor(() -> host.getUserStory().getAssigned_to_extra_info() != null
                && "Bob Builder".equals(host.getUserStory().getAssigned_to_extra_info().getFull_name_display()));

        EditText tag = (EditText) details.getView().findViewById(R.id.etTag);
        tag.setText("urgent");
        tag.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The tag is sent through the editor's Done action. Version 4 is expected because status,
        // assignee and tag were each saved once on a story that starts at version 1: 1 + 3 = 4.
        waitFor(() -> host.getUserStory().getTags().size() == 1 && host.getUserStory().getVersion() == 4);

        click(details.getView().findViewById(R.id.tbtnBlocked));
        // Turning on the blocked toggle asks for a reason in a text dialog, which is filled in and
        // confirmed here.
        typeInDialog(activity, "Waiting for design");
        waitFor(() -> host.getUserStory().getIs_blocked());

        click(details.getView().findViewById(R.id.imgEdit));
        ((EditText) details.getView().findViewById(R.id.etDescription)).setText("Pay by card");
        click(details.getView().findViewById(R.id.imgCheck));
        // The description is checked on the server rather than on the screen, because the screen
        // keeps its own copy of the story.
        waitFor(() -> "Pay by card".equals(api("GET", "/userstories/" + host.getUserStory().getId(), null)
                .getAsJsonObject().get("description").getAsString()));

        // Reopened by its "ref;project" string, as the dashboard and timeline open it.
        String ref = host.getUserStory().getRef() + ";" + mProjectId;
        // A second screen for the same story is built from the first screen's context, and every
        // value it shows must come back from the server.
        TaigaMilestonesUserstoriesActivity again = Robolectric.buildActivity(TaigaMilestonesUserstoriesActivity.class,
                TaigaMilestonesUserstoriesActivity.newIntent(activity, ref)).setup().get();
        Fragment shown = tab(again, 0);
        waitFor(() -> text(shown, R.id.tvDescription).trim().equals("Pay by card"));
        assertEquals("In progress", text(shown, R.id.tvStatus));
        assertEquals("Bob Builder", text(shown, R.id.tvPerformer));
        // The description field is filled only in edit mode, so edit is pressed before the field
        // is read.
        click(shown.getView().findViewById(R.id.imgEdit));
        assertEquals("Pay by card", text(shown, R.id.etDescription));
        assertEquals("urgent", ((TextView) shown.getView().findViewById(R.id.tvTextTag)).getText().toString());
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.tvBlock).getVisibility());
        assertTrue(text(shown, R.id.tvBlock).contains("Waiting for design"));
        // both screens' chains of calls end here, not in the next test
        settle(activity);
        settle(again);
    }

    @Test
    public void pointsPerRoleAreSetOnThePointsScreenAndSaved() throws Exception {
        final TaigaMilestonesUserstoriesActivity activity = openStory(mStory);
        final Fragment details = tab(activity, 0);
        waitFor(() -> text(details, R.id.tvPoints).equals("?"));

        click(details.getView().findViewById(R.id.llPoints));
        Intent started = startedForResult(activity);
        assertEquals(TaigaPointsActivity.class.getName(), started.getComponent().getClassName());
        final TaigaPointsActivity points = Robolectric.buildActivity(TaigaPointsActivity.class, started).setup().get();
        final ListView roles = (ListView) points.findViewById(R.id.lvPoints);
        // Each row sets the points of one role; the first two roles are given 3 and 1/2 and the
        // others keep their values.
        waitFor(() -> roles.getAdapter().getCount() == 4);
        roles.performItemClick(roles.getAdapter().getView(0, null, roles), 0, 0);
        choose(points, "3");
        roles.performItemClick(roles.getAdapter().getView(1, null, roles), 1, 1);
        choose(points, "1/2");
        shadowOf(points).clickMenuItem(R.id.menu_save_settings);
        waitFor(points::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(points).getResultCode());

        // The result is delivered to the story screen by hand, with the same intent it started.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        // The shown total is the sum of the role points with one decimal: 3 + 0.5 = 3.5. The
        // expected text is built with String.format so that it uses the default locale's decimal
        // sign.
        waitFor(() -> text(details, R.id.tvPoints).equals(String.format("%.1f", 3.5)));
        JsonObject saved = api("GET", "/userstories/" + mStory.get("id"), null).getAsJsonObject();
        // The saved points map has an entry for each of the four roles, not only for the two that
        // were changed.
        assertEquals(4, saved.getAsJsonObject("points").size());
    }

    @Test
    public void deleteStoryAfterConfirmation() throws Exception {
        final TaigaMilestonesUserstoriesActivity activity = openStory(mStory);
        waitFor(() -> text(tab(activity, 0), R.id.tvTitle).endsWith("Checkout"));
        // Deleting goes through the menu and then a confirmation dialog, whose btn1 confirms.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        MultipleChoiseDialogFragment confirm = shown(activity.getSupportFragmentManager(), MultipleChoiseDialogFragment.class);
        click(confirm.getView().findViewById(R.id.btn1));
        waitFor(activity::isFinishing);
        JsonElement left = api("GET", "/userstories?project=" + mProjectId, null);
        // The project held only this story, so an empty list shows the story was removed.
        assertEquals(0, left.getAsJsonArray().size());
    }

    @Test
    public void tasksTabListsTheStoryTasksAndAddsOne() throws Exception {
        // The task is created before the screen opens, so the tab's first load lists it.
        api("POST", "/tasks", "{\"project\":" + mProjectId + ",\"user_story\":" + mStory.get("id") + ",\"subject\":\"Design form\"}");
        // The controller is kept so the screen can be paused and resumed after a task is added.
        ActivityController<TaigaMilestonesUserstoriesActivity> controller = Robolectric.buildActivity(TaigaMilestonesUserstoriesActivity.class,
                TaigaMilestonesUserstoriesActivity.newIntent(RuntimeEnvironment.getApplication(), story(mStory))).setup();
        TaigaMilestonesUserstoriesActivity activity = controller.get();
        final Fragment tasks = tab(activity, 1);
        final ListView list = (ListView) tasks.getView().findViewById(R.id.lvList);
        waitFor(() -> rows(list) == 1);
        assertEquals("Design form", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvDashTask)).getText().toString());

        click(tasks.getView().findViewById(R.id.btnFab));
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaigaAddTaskActivity.class.getName(), add.getComponent().getClassName());
        final TaigaAddTaskActivity adding = Robolectric.buildActivity(TaigaAddTaskActivity.class, add).setup().get();
        // Waits until the status field is filled, which shows the add screen has loaded its data,
        // before the task is saved.
        waitFor(() -> ((TextView) adding.findViewById(R.id.tvStatus)).getText().length() > 0);
        ((EditText) adding.findViewById(R.id.etSubject)).setText("Validate card");
        shadowOf(adding).clickMenuItem(R.id.menu_save_settings);
        waitFor(adding::isFinishing);

        // The tab's list is expected to change only after the screen is paused and resumed once
        // the add screen has finished.
        controller.pause().resume();
        waitFor(() -> rows(list) == 2);
        assertEquals("Validate card", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvDashTask)).getText().toString());
    }

    @Test
    public void commentIsAddedListedWithAuthorAndDeleted() throws Exception {
        // A comment is posted through the API first; version 1 is the version of a story that was
        // just created.
        api("PATCH", "/userstories/" + mStory.get("id"), "{\"comment\":\"Which cards?\",\"version\":1}");
        final TaigaMilestonesUserstoriesActivity activity = openStory(mStory);
        // Tapping the comments row on the details tab moves the pager to tab index 2.
        click(tab(activity, 0).getView().findViewById(R.id.llComments));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        final Fragment comments = tab(activity, 2);
        final ListView list = (ListView) comments.getView().findViewById(R.id.lvComments);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Lets the comments tab finish loading so that sending the new comment does not overlap
        // that load.
        settle(activity);
        ((EditText) comments.getView().findViewById(R.id.etNewComment)).setText("Looks good");
        click(comments.getView().findViewById(R.id.imgSend));
        // Both the list and the comment counter on the details tab must show the new count.
        waitFor(() -> list.getAdapter().getCount() == 2 && text(tab(activity, 0), R.id.tvCommentsCount).equals("2"));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Alice Admin", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvComment)).getText().toString().contains("Looks good"));

        click(row.findViewById(R.id.llRemove));
        waitFor(() -> list.getAdapter().getCount() == 1 && text(tab(activity, 0), R.id.tvCommentsCount).equals("1"));
        // After the new comment is removed, only the comment posted through the API is left.
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvComment)).getText().toString().contains("Which cards?"));
    }

    @Test
    public void attachmentIsAddedThroughThePickerListedAndDeleted() throws Exception {
        final TaigaMilestonesUserstoriesActivity activity = openStory(mStory);
        // As with comments, the attachments row moves the pager to tab index 3.
        click(tab(activity, 0).getView().findViewById(R.id.llAttachments));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        final Fragment attachments = tab(activity, 3);
        final ListView list = (ListView) attachments.getView().findViewById(R.id.lvAttachments);
        attachFile(activity, attachments, "receipt.txt");
        waitFor(() -> list.getAdapter().getCount() == 1 && text(tab(activity, 0), R.id.tvAttachmentsCount).equals("1"));
        View row = list.getAdapter().getView(0, null, list);
        // The title is the file name without its extension: "receipt.txt" shows as "receipt".
        assertEquals("receipt", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());

        click(row.findViewById(R.id.llRemove));
        waitFor(() -> list.getAdapter().getCount() == 0 && text(tab(activity, 0), R.id.tvAttachmentsCount).equals("0"));
    }

    @Test
    public void watchUnwatchAndAddAMemberAsWatcher() throws Exception {
        final TaigaMilestonesUserstoriesActivity activity = openStory(mStory);
        final TaigaUserstoryTabFragment host = storyHost(activity);
        final Fragment details = tab(activity, 0);
        // The story starts with one watcher, so the toggle first removes and then adds the
        // signed-in user.
        waitFor(() -> text(details, R.id.tvWatchersCount).equals("1"));
        settle(activity);
        click(details.getView().findViewById(R.id.tbtnWatching));
        waitFor(() -> text(details, R.id.tvWatchersCount).equals("0"));
        // The server's watchers field is compared as compact JSON text of user ids.
        assertEquals("[]", watchers("userstories", mStory));
        click(details.getView().findViewById(R.id.tbtnWatching));
        waitFor(() -> text(details, R.id.tvWatchersCount).equals("1"));
        assertEquals("[1]", watchers("userstories", mStory));

        click(details.getView().findViewById(R.id.llWatchers));
        final Fragment tab = tab(activity, 4);
        final ListView list = (ListView) tab.getView().findViewById(R.id.lvList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        waitFor(() -> host.getUserStory().getIs_watcher());
        // The watchers tab's floating button opens the member list, and a member is picked from
        // it.
        click(tab.getView().findViewById(R.id.btnFab));
        choose(activity, "Bob Builder");
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Bob Builder", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvName)).getText().toString());
        // Watcher ids are in the order they were added: the first user, then the added member.
        assertEquals("[1,2]", watchers("userstories", mStory));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void aFileWithASpaceInItsNameIsAttached() throws Exception {
        final TaigaMilestonesUserstoriesActivity activity = openStory(mStory);
        click(tab(activity, 0).getView().findViewById(R.id.llAttachments));
        final Fragment attachments = tab(activity, 3);
        final ListView list = (ListView) attachments.getView().findViewById(R.id.lvAttachments);
        attachFile(activity, attachments, "bank receipt.txt");
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Only the extension is dropped, so the space stays in the shown title.
        assertEquals("bank receipt", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aWatcherRefusedOnAStaleStoryIsDroppedAndTheScreenFreed() throws Exception {
        final TaigaMilestonesUserstoriesActivity activity = openStory(mStory);
        final TaigaUserstoryTabFragment host = storyHost(activity);
        click(tab(activity, 0).getView().findViewById(R.id.llWatchers));
        final Fragment tab = tab(activity, 4);
        final ListView list = (ListView) tab.getView().findViewById(R.id.lvList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Loading must end first so that the version read next is the screen's current one.
        settle(activity);
        // Changing the subject with the screen's version raises the server's version, which leaves
        // the screen's copy out of date.
        api("PATCH", "/userstories/" + mStory.get("id"), "{\"subject\":\"Checkout page\",\"version\":" + host.getUserStory().getVersion() + "}");

        click(tab.getView().findViewById(R.id.btnFab));
        choose(activity, "Bob Builder");
        // Waits until the refused request has finished; after that, neither the screen's story nor
        // the server lists the added member.
        settle(activity);
        assertEquals("[1]", host.getUserStory().getWatchers().toString());
        assertEquals("[1]", watchers("userstories", mStory));
    }

    @Test
    public void aStoryOpenedAsObjectLoadsFromItsOwnProject() throws Exception {
        // Another project is selected, so the story, opened as an object, must be loaded from its
        // own project and not from the selected one.
        int other = projectWithBob("Office");
        api("POST", "/userstories", "{\"project\":" + other + ",\"subject\":\"Printer\"}");
        UserStore.getInstance().setSelectedProject(project(other));
        final TaigaMilestonesUserstoriesActivity activity = openStory(mStory);
        waitFor(() -> text(tab(activity, 0), R.id.tvTitle).length() > 0);
        assertEquals("#1: Checkout", text(tab(activity, 0), R.id.tvTitle));
    }

    @Test
    public void unknownStoryShowsNotFound() throws Exception {
        TaigaMilestonesUserstoriesActivity activity = Robolectric.buildActivity(TaigaMilestonesUserstoriesActivity.class,
                TaigaMilestonesUserstoriesActivity.newIntent(RuntimeEnvironment.getApplication(), "99;" + mProjectId)).setup().get();
        waitFor(() -> activity.getString(R.string.title_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    // ---------------------------------------------------------------- helpers (also used by TaskDetailsTest)

    /** A scrum project of the signed-in user (alice) with bob as a second member. */
    static int projectWithBob(String name) throws Exception {
        // Creates a base project from template 1, then duplicates it with user id 2 in the users
        // list; the id of the duplicate is returned.
        JsonObject base = api("POST", "/projects", "{\"name\":\"" + name + " base\",\"creation_template\":1}").getAsJsonObject();
        JsonObject p = api("POST", "/projects/" + base.get("id") + "/duplicate",
                "{\"name\":\"" + name + "\",\"description\":\"\",\"is_private\":false,\"users\":[{\"id\":2}]}").getAsJsonObject();
        return p.get("id").getAsInt();
    }

    /** The project as the drawer stores it when the user selects it. */
    static Project project(int id) throws Exception {
        // Finds the project in the listing for member 1 and converts that entry with Gson; throws
        // AssertionError if the id is not in the listing.
        for (JsonElement p : api("GET", "/projects?member=1", null).getAsJsonArray()) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) {
                return new Gson().fromJson(p, Project.class);
            }
        }
        throw new AssertionError("no project " + id);
    }

    /**
     * Gson fills UserStory's fields from the JSON fields of the same names.
     */
    static UserStory story(JsonObject json) {
        return new Gson().fromJson(json, UserStory.class);
    }

    private TaigaMilestonesUserstoriesActivity openStory(JsonObject json) {
        return Robolectric.buildActivity(TaigaMilestonesUserstoriesActivity.class,
                TaigaMilestonesUserstoriesActivity.newIntent(RuntimeEnvironment.getApplication(), story(json))).setup().get();
    }

    private static TaigaUserstoryTabFragment storyHost(FragmentActivity activity) {
        // The host fragment is registered under its class name as tag; the result is null if it
        // has not been added.
        return (TaigaUserstoryTabFragment) activity.getSupportFragmentManager().findFragmentByTag(TaigaUserstoryTabFragment.class.getName());
    }

    static String watchers(String kind, JsonObject item) throws Exception {
        // Returns the watchers field as compact JSON, such as "[1,2]", so it can be compared as a
        // string.
        return api("GET", "/" + kind + "/" + item.get("id"), null).getAsJsonObject().get("watchers").toString();
    }

    /** Rows of a list, without the footer a paging list adds. */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // When headers or footers are added, the ListView wraps its adapter in a
        // HeaderViewListAdapter. Counting the wrapped adapter leaves the footer out, so one task
        // plus a footer counts as 1.
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    private static int positionOf(ListView list, String subject) {
        ListAdapter adapter = list.getAdapter();
        // A null adapter, meaning the list is not filled yet, gives -1, so waitFor keeps polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof UserStory && subject.equals(((UserStory) adapter.getItem(i)).getSubject())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until every loading chain of the screen has ended (none of its loading dialogs shows). */
    static void settle(final Activity activity) throws Exception {
        waitFor(() -> {
            // Each shown dialog's context is unwrapped to its activity, so loading dialogs of
            // other screens do not hold this one.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Context owner = dialog.getContext();
                // Stops at the first Activity, or at a context that is not a ContextWrapper.
                while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                    owner = ((ContextWrapper) owner).getBaseContext();
                }
                // The shown-dialog list can include dialogs that were dismissed later, so only a
                // loading dialog that is still showing and belongs to this activity holds the
                // wait.
                if (dialog instanceof LoadingDialog && dialog.isShowing() && owner == activity) {
                    return false;
                }
            }
            return true;
        });
    }

    /** A tab of the story or task screen, once the tabs exist and its view is made. */
    static Fragment tab(FragmentActivity activity, final int index) throws Exception {
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Both the tab count and the fragment's view must exist; an index past the current count
        // keeps the wait polling.
        waitFor(() -> pager.getAdapter().getCount() > index
                && ((FragmentViewPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((FragmentViewPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The titles the tab strip shows. */
    static String tabTitles(FragmentActivity activity) {
        // The first child of the tab strip holds one TextView for each tab, in order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        // List.toString gives the "[A, B]" form compared in the first test.
        return titles.toString();
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The dialog of that type now shown, searched through every fragment manager of the screen. */
    static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        // Idling the main looper first lets pending fragment transactions complete before the
        // search.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Fragment> list = fm.getFragments();
        // Searches from the newest fragment to the oldest, so the most recently added match wins;
        // a null list starts at -1 and skips the loop.
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            // Entries can be null or no longer added, and these are skipped.
            if (f == null || !f.isAdded()) {
                continue;
            }
            // A view is required, so a dialog that exists but is not yet displayed is not
            // returned.
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            // Recurses into child managers, because a dialog opened from a tab fragment lives in
            // that fragment's manager.
            T child = shown(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Picks the row with that text in the list dialog now shown (status, value or member list). */
    static void choose(FragmentActivity activity, String label) {
        DialogFragment dialog = shown(activity.getSupportFragmentManager(), DialogFragment.class);
        assertNotNull("no dialog shown", dialog);
        ListView list = (ListView) dialog.getView().findViewById(R.id.lvItems);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Member rows are matched by full display name; any other item is matched by its
            // string form.
            String text = item instanceof ProjectMembers.Member ? ((ProjectMembers.Member) item).getFull_name_display() : String.valueOf(item);
            if (label.equals(text)) {
                View row = adapter.getView(i, null, list);
                // A list with an item click listener gets performItemClick and then an idle main
                // looper; otherwise the row view's own click handler is used.
                if (list.getOnItemClickListener() != null) {
                    list.performItemClick(row, i, i);
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                } else {
                    click(row);
                }
                return;
            }
        }
        // Fails the test when no row carries the label.
        fail("no row " + label);
    }

    static void typeInDialog(FragmentActivity activity, String text) {
        // Returns null when no text dialog is shown, so this must follow the click that opens one.
        TextInputDialogFragment dialog = shown(activity.getSupportFragmentManager(), TextInputDialogFragment.class);
        ((EditText) dialog.getView().findViewById(R.id.etText)).setText(text);
        click(dialog.getView().findViewById(R.id.btnOk));
    }

    /** Adds a file through the attachments tab's file button and the file picker stand-in. */
    static void attachFile(FragmentActivity activity, Fragment attachments, String name) throws Exception {
        // The storage permission is granted before the file button is clicked, so the screen goes
        // on to start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a small file in the app's cache directory; its name, without the extension,
        // becomes the attachment's title.
        Files.write(file.toPath(), "paid 12.50".getBytes(StandardCharsets.UTF_8));
        // The path is set before the picker is built and cleared in finally, so a failing step
        // does not leave it set for the next test.
        FilePickerActivity.sPickedFilePath = file.getAbsolutePath();
        try {
            click(attachments.getView().findViewById(R.id.actionFile));
            Intent pick = startedForResult(activity);
            FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
            // The picker's result code and intent are delivered to the story screen by hand, with
            // the request intent it started.
            shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        } finally {
            FilePickerActivity.sPickedFilePath = null;
        }
    }

    /** The intent of the activity the screen started last for a result. */
    static Intent startedForResult(Activity activity) {
        // Takes the intent off the shadow's queue; null, meaning nothing was started for a result,
        // fails the assertion below.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        return started.intent;
    }
}
