/*
 * Drives the main screen's Timeline section in Robolectric against the local server from
 * TestSupport, with all data created through the API before any screen opens. Each test signs in,
 * builds a project with its stories or tasks, then calls openSection, which waits for the drawer's
 * project row, taps it and then taps the section button. Rows are read by adapter position through
 * rowText. The first test follows a task event into its screen, toggles the project like from the
 * menu and checks the server's fan count, then opens the description through the bar's "more". The
 * second scrolls to load older events.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.activities.Taiga.TaigaProjectDescriptionActivity;
import de.drarator.taiga.activities.Taiga.TaigaTasksTabActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.taiga.TaigaTimelineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A 1000dp-high screen lays out more rows at once, which matters because rowText can read only
 * rows that are laid out and gives an empty string for the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineTest {

    /** A new project of the signed-in user, made through the API; returns its id. */
    static int project(String name, String description) throws Exception {
        // The JSON is built by concatenation, so name and description must hold no quotes or
        // backslashes; the new project's id is read from the reply's "id" field.
        return api("POST", "/projects", "{\"name\":\"" + name + "\",\"description\":\"" + description
                + "\",\"is_private\":false,\"creation_template\":1}").getAsJsonObject().get("id").getAsInt();
    }

    /** Opens the main screen, picks the project in the drawer and opens the drawer's section. */
    static TaigaMainActivity openSection(final int projectId, int sectionButton) throws Exception {
        // setup() takes the activity through create, start and resume, so the drawer starts
        // loading its projects here.
        final TaigaMainActivity activity = Robolectric.buildActivity(TaigaMainActivity.class).setup().get();
        final LinearLayout list = (LinearLayout) activity.findViewById(R.id.llProjects);
        // The drawer fills llProjects from a background call, so the row exists only after the
        // looper has handled the answer, and waitFor idles the looper between checks.
        waitFor(() -> findRow(list, projectId) != null);
        // The project must be picked before the section button is tapped, so the section opens for
        // this project; click idles the looper so the second tap is not ignored.
        click(findRow(list, projectId));
        click(activity.findViewById(sectionButton));
        return activity;
    }

    /**
     * Drawer rows carry their project id as an Integer tag; the equals test never matches a null
     * or non-Integer tag, and the method returns null while no matching row exists yet.
     */
    private static View findRow(LinearLayout list, int projectId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Integer.valueOf(projectId).equals(list.getChildAt(i).getTag())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * An empty string stands for a row not laid out or without tvTitle, such as the members row at
     * 0, so waitFor conditions can poll with length() > 0.
     */
    private static String rowText(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return row == null || row.findViewById(R.id.tvTitle) == null ? "" : ((TextView) row.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void showsProjectEventsNewestFirstOpensThemAndLikesTheProject() throws Exception {
        TestSupport.signIn("alice", "alice123");
        String description = "A long description of the orbit project, too long for one line of the bar. "
                + "It tells where the station goes, who builds it, and when the first crew moves in.";
        // The description is tripled so that it runs past one line of the bar, which is what makes
        // the bar's "more" appear later in this test.
        int pid = project("Orbit", description + description + description);
        JsonObject story = api("POST", "/userstories", "{\"project\":" + pid + ",\"subject\":\"Launch pad\"}").getAsJsonObject();
        api("POST", "/tasks", "{\"project\":" + pid + ",\"subject\":\"Pour concrete\",\"user_story\":" + story.get("id") + "}");
        // Index 1 takes the second status the project lists; patching the story to it produces the
        // "updated user story" event, which becomes the newest row.
        int done = api("GET", "/userstory-statuses?project=" + pid, null).getAsJsonArray().get(1).getAsJsonObject().get("id").getAsInt();
        api("PATCH", "/userstories/" + story.get("id"), "{\"status\":" + done + ",\"version\":1}");

        final TaigaMainActivity activity = openSection(pid, R.id.btnNavTimeline);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TaigaTimelineFragment);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.lvList);
        // row 0 lists the members; the events follow, newest first
        waitFor(() -> list.getAdapter().getItemCount() == 6 && rowText(list, 5).length() > 0);
        // Six items are the members row plus five events: row 1 is the update, row 2 the task, row
        // 3 the story, and row 5 the project creation; row 4 is not checked.
        assertEquals("Alice Admin updated user story #1 Launch pad", rowText(list, 1));
        assertEquals("Alice Admin created task #2 Pour concrete in project Orbit, user story #1 Launch pad", rowText(list, 2));
        assertEquals("Alice Admin created user story #1 Launch pad in project Orbit", rowText(list, 3));
        assertEquals("Alice Admin created project Orbit", rowText(list, 5));

        // Robolectric only records the started intent, so the test reads it and builds the task
        // screen from it itself.
        click(list.getLayoutManager().findViewByPosition(2));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaigaTasksTabActivity.class.getName(), opened.getComponent().getClassName());
        final TaigaTasksTabActivity task = Robolectric.buildActivity(TaigaTasksTabActivity.class, opened).setup().get();
        waitFor(() -> "Pour concrete".equals(task.getSupportActionBar().getSubtitle()));

        // like, then unlike, from the menu; the menu follows the server's answer
        assertFalse(UserStore.getInstance().getCurrentProject().getIs_fan());
        // Each menu click must be followed by a wait on the stored project's is_fan flag, which
        // changes with the server's answer; the server's total_fans then goes 1 and back to 0.
        shadowOf(activity).clickMenuItem(R.id.projectLike);
        waitFor(() -> UserStore.getInstance().getCurrentProject().getIs_fan());
        assertEquals(1, api("GET", "/projects/" + pid, null).getAsJsonObject().get("total_fans").getAsInt());
        shadowOf(activity).clickMenuItem(R.id.projectLike);
        waitFor(() -> !UserStore.getInstance().getCurrentProject().getIs_fan());
        assertEquals(0, api("GET", "/projects/" + pid, null).getAsJsonObject().get("total_fans").getAsInt());

        // the bar's "more" opens the project's description
        View more = activity.getSupportActionBar().getCustomView().findViewById(R.id.tvMore);
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        click(more);
        Intent aboutIntent = shadowOf(activity).getNextStartedActivity();
        TaigaProjectDescriptionActivity about = Robolectric.buildActivity(TaigaProjectDescriptionActivity.class, aboutIntent).setup().get();
        assertEquals("Orbit", about.getSupportActionBar().getTitle());
        // The description screen must show all three copies, not the shortened text of the bar.
        assertEquals(description + description + description, ((TextView) about.findViewById(R.id.tvDescription)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsOlderEventsPageByPage() throws Exception {
        TestSupport.signIn("bob", "bob123");
        int pid = project("Archive", "Old papers");
        for (int i = 1; i <= 32; i++) {
            api("POST", "/userstories", "{\"project\":" + pid + ",\"subject\":\"Folder " + i + "\"}");
        }
        // 32 stories plus the project itself are created, so the events need more than one page.
        TaigaMainActivity activity = openSection(pid, R.id.btnNavTimeline);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.lvList);
        // 34 events: the first page holds 30 of them, under the members row
        waitFor(() -> list.getAdapter().getItemCount() == 31 && rowText(list, 1).length() > 0 && TestSupport.loaded());
        assertEquals("Bob Builder created user story #32 Folder 32 in project Archive", rowText(list, 1));
        // Scrolling to the last row of the first page triggers the next page; the total of 35
        // means four more events arrive after the first 30.
        list.scrollToPosition(30);
        waitFor(() -> list.getAdapter().getItemCount() == 35);
        // Row 34 must be scrolled into view first, since rowText returns an empty string for rows
        // that are not laid out.
        list.scrollToPosition(34);
        waitFor(() -> rowText(list, 34).length() > 0);
        assertEquals("Bob Builder created project Archive", rowText(list, 34));
        // Row 32 is the oldest story and row 34 the project, so row 33 holds one further event
        // that is not checked.
        assertEquals("Bob Builder created user story #1 Folder 1 in project Archive", rowText(list, 32));
    }
}
