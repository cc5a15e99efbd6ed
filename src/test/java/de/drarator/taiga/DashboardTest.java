/*
 * Checks the dashboard section of the main screen, which lists a Working on section and then a
 * Watching section, against items created through the API. The first test assigns a story, a task
 * and an issue to the user, adds a watched story and a closed one, then checks the order of the
 * rows and that a row opens its story. The second clears every open assignment of a user, signs
 * out, and signs in through the dashboard's own login dialog. rows() reads only the rows laid out
 * on screen; the h2000dp qualifier gives the list enough height for all of them.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.drarator.taiga.activities.Taiga.TaigaMilestonesUserstoriesActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DashboardTest {

    /** The dashboard's rows as text: a divider's title, an item's "#ref name, project", or the no-data text. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are told apart by their views: a divider view is a section title, a visible
            // no-data view is an empty section, anything else is an item joined from number and
            // text, e.g. "#1 Build pier, Harbour".
            TextView divider = (TextView) row.findViewById(R.id.tvDashDivider);
            if (divider != null) {
                out.add(divider.getText().toString());
            } else if (row.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(R.id.tvNoData)).getText().toString());
            } else {
                out.add(((TextView) row.findViewById(R.id.tvDashNumber)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tvDashTask)).getText());
            }
        }
        return out;
    }

    private static JsonObject item(String kind, int pid, String subject, Integer assignedTo) throws Exception {
        // assignedTo is concatenated into the JSON, so null becomes JSON null and leaves the item
        // unassigned.
        return api("POST", "/" + kind, "{\"project\":" + pid + ",\"subject\":\"" + subject + "\",\"assigned_to\":" + assignedTo + "}").getAsJsonObject();
    }

    @Test
    public void showsWorkingOnAndWatchingAndOpensARow() throws Exception {
        int me = TestSupport.signIn("bob", "bob123").getId();
        // The project's name is what follows the comma in each item row.
        int pid = TimelineTest.project("Harbour", "Docks");
        item("userstories", pid, "Build pier", me);
        item("tasks", pid, "Order timber", me);
        item("issues", pid, "Crane broken", me);
        // not assigned, but its creator watches it
        item("userstories", pid, "Paint lighthouse", null);
        // closed items are left out of both sections
        JsonObject old = item("userstories", pid, "Old pier", me);
        // Moves the old story to the first closed status in the project's list; the change carries
        // version 1, the story's version right after creation.
        for (JsonElement status : api("GET", "/userstory-statuses?project=" + pid, null).getAsJsonArray()) {
            if (status.getAsJsonObject().get("is_closed").getAsBoolean()) {
                api("PATCH", "/userstories/" + old.get("id"), "{\"status\":" + status.getAsJsonObject().get("id") + ",\"version\":1}");
                break;
            }
        }

        TaigaMainActivity activity = TimelineTest.openSection(pid, R.id.btnNavDashboard);
        final ListView list = (ListView) activity.findViewById(R.id.lvDashBoard);
        // Waits for the Watching section and its item before reading all rows once.
        waitFor(() -> rows(list).contains("Watching") && rows(list).contains("#4 Paint lighthouse, Harbour"));
        List<String> rows = rows(list);
        int watching = rows.indexOf("Watching");
        assertEquals("Working on", rows.get(0));
        // a project without a logo shows the image the code names by number ("drawable://2131165396")
        assertEquals("ic_empty_project", activity.getResources().getResourceEntryName(2131165396));
        // newest first in each section; the watched story is not one I work on
        assertTrue(rows.toString(), rows.indexOf("#3 Crane broken, Harbour") < rows.indexOf("#2 Order timber, Harbour"));
        assertTrue(rows.toString(), rows.indexOf("#2 Order timber, Harbour") < rows.indexOf("#1 Build pier, Harbour"));
        assertTrue(rows.toString(), rows.indexOf("#1 Build pier, Harbour") < watching);
        // Build pier appears again after the Watching title, so it is both assigned and watched.
        assertTrue(rows.toString(), rows.lastIndexOf("#1 Build pier, Harbour") > watching);
        assertTrue(rows.toString(), rows.indexOf("#4 Paint lighthouse, Harbour") > watching);
        // #5 is the closed story.
        assertTrue(rows.toString(), !rows.contains("#5 Old pier, Harbour"));

        // Row indexes from rows() are positions among the laid-out children, the same ones
        // getChildAt takes.
        click(list.getChildAt(rows.indexOf("#1 Build pier, Harbour")));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaigaMilestonesUserstoriesActivity.class.getName(), opened.getComponent().getClassName());
        final TaigaMilestonesUserstoriesActivity story = Robolectric.buildActivity(TaigaMilestonesUserstoriesActivity.class, opened).setup().get();
        // The story screen shows the story's subject as its action bar subtitle once loaded.
        waitFor(() -> "Build pier".equals(story.getSupportActionBar().getSubtitle()));
    }

    @Test
    public void signedOutAsksForSignInThenShowsNoDataWhenNothingIsAssigned() throws Exception {
        int me = TestSupport.signIn("carol", "carol123").getId();
        // nothing open is assigned to carol
        for (String list : new String[]{"userstories?is_closed=false", "tasks?status__is_closed=false", "issues?status__is_closed=false"}) {
            // Each list string already holds a '?', so the assignee filter is appended with '&'.
            for (JsonElement e : api("GET", "/" + list + "&assigned_to=" + me, null).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                // The part before '?' names the kind, e.g. "tasks", and the item's current version
                // goes with the change.
                api("PATCH", "/" + list.substring(0, list.indexOf('?')) + "/" + o.get("id"), "{\"assigned_to\":null,\"version\":" + o.get("version") + "}");
            }
        }
        // Signed out, the dashboard shows its sign-in button instead of data.
        UserStore.getInstance().logOutTaiga();

        // Built without a project extra.
        TaigaMainActivity activity = Robolectric.buildActivity(TaigaMainActivity.class).setup().get();
        click(activity.findViewById(R.id.btnNavDashboard));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDashAuth).getVisibility());
        // The login dialog is a support DialogFragment found by its tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("taigaAuth");
        ((EditText) dialog.getDialog().findViewById(R.id.etLoginEmail)).setText("carol");
        ((EditText) dialog.getDialog().findViewById(R.id.etLoginPassword)).setText("carol123");
        click(dialog.getDialog().findViewById(R.id.btnLogin));

        final ListView list = (ListView) activity.findViewById(R.id.lvDashBoard);
        waitFor(() -> rows(list).contains("Watching"));
        assertEquals(View.GONE, activity.findViewById(R.id.btnDashAuth).getVisibility());
        assertEquals("carol", UserStore.getInstance().getTaigaUser().getUsername());
        assertEquals("Working on", rows(list).get(0));
        // With nothing open assigned, the no-data row sits between the two section titles.
        assertEquals(activity.getString(R.string.title_no_data), rows(list).get(1));
        assertEquals("Watching", rows(list).get(2));
    }
}
