/*
 * Robolectric tests for creating a project from a template, duplicating one with some of its
 * members, and the team screen, plus static helpers also used by AdminTest. Setup goes straight to
 * the server: newProject, roleId and join build projects and memberships over the API, and project
 * and myProjects read back what the app did. UI steps follow one chain: a click starts an
 * activity, follow builds it from that intent, and waitFor, waitLoaded or dialog block until
 * asynchronous loading shows on screen. The create tests end by reading the projectId extra from
 * the intent back to the main screen and checking the server's copy.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import de.drarator.taiga.activities.Taiga.TaigaAddProjectActivity;
import de.drarator.taiga.activities.Taiga.TaigaCreateProjectActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.taiga.TaigaProjectTeamFragment;
import de.drarator.taiga.pojo.taigaQhash.Project;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating or duplicating a project, and the team screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ProjectsTest {

    // ---------------------------------------------------------------- helpers (also used by AdminTest)

    static int newProject(String name) throws Exception {
        // The JSON is built by concatenation, so name must not contain quotes or backslashes. The
        // id comes from the server's reply.
        return api("POST", "/projects", "{\"name\":\"" + name + "\",\"description\":\"About " + name
                + "\",\"creation_template\":1}").getAsJsonObject().get("id").getAsInt();
    }

    static JsonObject project(int id) throws Exception {
        return api("GET", "/projects/" + id, null).getAsJsonObject();
    }

    static int roleId(int pid, String name) throws Exception {
        // Scans the project's roles in server order and returns the first whose name matches
        // exactly. With no match, the test fails with an AssertionError rather than getting a
        // null.
        for (JsonElement r : api("GET", "/roles?project=" + pid, null).getAsJsonArray()) {
            if (name.equals(r.getAsJsonObject().get("name").getAsString())) {
                return r.getAsJsonObject().get("id").getAsInt();
            }
        }
        throw new AssertionError("no role " + name);
    }

    /** The signed-in admin invites the user, who accepts by signing in with the invitation's token. */
    static void join(int pid, String user, String password, String role) throws Exception {
        JsonArray sent = api("POST", "/memberships/bulk_create", "{\"project_id\":" + pid
                + ",\"bulk_memberships\":[{\"role_id\":" + roleId(pid, role) + ",\"username\":\"" + user + "\"}]}")
                .getAsJsonArray();
        // Only one invitation is requested, so the reply's first entry holds its token.
        String token = sent.get(0).getAsJsonObject().get("token").getAsString();
        String body = "{\"type\":\"normal\",\"username\":\"" + user + "\",\"password\":\"" + password
                + "\",\"invitation_token\":\"" + token + "\"}";
        // The accept step is a sign-in that carries the invitation token. It is sent with a new
        // OkHttpClient straight to the server's auth endpoint rather than through api, and it must
        // answer 200.
        int code = new OkHttpClient().newCall(new Request.Builder().url(TestSupport.url() + "/api/v1/auth")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().code();
        assertEquals(200, code);
    }

    /** Starts the main screen as the app does and waits until the drawer has loaded the projects. */
    static TaigaMainActivity openMain(Intent intent) throws Exception {
        // The intent is passed through, so a projectId extra from a finished create screen reaches
        // the activity.
        final TaigaMainActivity main = Robolectric.buildActivity(TaigaMainActivity.class, intent).setup().get();
        TestSupport.waitForDrawer(main);
        return main;
    }

    /** Picks the project in the drawer's project list. */
    static void chooseProject(TaigaMainActivity main, final int pid) throws Exception {
        // Rows are tagged with their project id, and each matching row is clicked. If none
        // matches, the wait below never sees the project become current.
        ViewGroup rows = (ViewGroup) main.drawerFragment.getView().findViewById(R.id.llProjects);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Integer.valueOf(pid).equals(rows.getChildAt(i).getTag())) {
                click(rows.getChildAt(i));
            }
        }
        waitFor(() -> UserStore.getInstance().getCurrentProject().getId() == pid);
    }

    /**
     * Takes the next intent the from activity started, checks its target class and builds that
     * activity with it. An absent intent fails with a message naming the source activity.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits until the screen's loading dialog has closed. */
    static void waitLoaded() throws Exception {
        // Also passes when no dialog was ever shown, so it is usable whether or not the screen
        // showed one.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The dialog fragment the app shows under the tag "TAG", once it is there. */
    static View dialog(final FragmentActivity activity) throws Exception {
        // Waits for both the fragment and its view, since the fragment can be found before its
        // view exists.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TAG") != null
                && activity.getSupportFragmentManager().findFragmentByTag("TAG").getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag("TAG").getView();
    }

    /** Picks a row of a list dialog by its text. */
    static void pick(FragmentActivity activity, String text) throws Exception {
        // Items are compared by String.valueOf, so each adapter item's string form must equal the
        // shown text. performItemClick gets a null view, with position and id both i. Idling the
        // main looper lets the click's listener finish before returning. A missing item fails the
        // test.
        ListView list = (ListView) dialog(activity).findViewById(R.id.lvItems);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Ids of the projects the signed-in user is a member of, in server order. Comparing two such
     * lists shows whether anything was created in between.
     */
    private static List<Integer> myProjects() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement p : api("GET", "/projects?member=" + UserStore.getInstance().getTaigaUser().getId(), null)
                .getAsJsonArray()) {
            ids.add(p.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    private static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows are bare TextViews; other rows hold a tvTitle. Only laid-out children
            // are read, so the screen size set on the class bounds what this returns.
            TextView t = (TextView) (row instanceof TextView ? row : row.findViewById(R.id.tvTitle));
            out.add(t.getText().toString());
        }
        return out;
    }

    // ---------------------------------------------------------------- create

    @Test
    public void newScrumProjectFromMainScreenBecomesCurrent() throws Exception {
        TestSupport.signIn("alice", "alice123");
        newProject("Existing");
        TaigaMainActivity main = openMain(new Intent());

        click(main.findViewById(R.id.fabNewProject));
        TaigaAddProjectActivity add = follow(main, TaigaAddProjectActivity.class);
        // llScrum picks the scrum template; the project made is later checked to have its backlog
        // on.
        click(add.findViewById(R.id.llScrum));
        final TaigaCreateProjectActivity create = follow(add, TaigaCreateProjectActivity.class);

        ((EditText) create.findViewById(R.id.etTitle)).setText("Rocket");
        ((EditText) create.findViewById(R.id.etDescription)).setText("Build a rocket");
        click(create.findViewById(R.id.llProceed));
        // Creation is asynchronous; the create screen finishing marks that the server has
        // answered.
        waitFor(() -> create.isFinishing());

        Intent back = shadowOf(create).getNextStartedActivity();
        assertEquals(TaigaMainActivity.class.getName(), back.getComponent().getClassName());
        // -1 is returned when the extra is absent.
        final int id = back.getIntExtra("projectId", -1);
        // Reopening the main screen with that intent must make the new project current and show
        // its name in the drawer.
        TaigaMainActivity again = openMain(back);
        assertEquals(id, UserStore.getInstance().getCurrentProject().getId().intValue());
        assertEquals("Rocket", ((TextView) again.drawerFragment.getView().findViewById(R.id.tvProjectTitle)).getText().toString());
        JsonObject made = project(id);
        assertEquals("Build a rocket", made.get("description").getAsString());
        assertTrue(made.get("is_backlog_activated").getAsBoolean());
    }

    @Test
    public void emptyFieldsSendNothingAndKanbanCarriesItsTemplate() throws Exception {
        TestSupport.signIn("carol", "carol123");
        List<Integer> before = myProjects();
        final TaigaCreateProjectActivity create = Robolectric.buildActivity(TaigaCreateProjectActivity.class,
                TaigaCreateProjectActivity.newIntent(RuntimeEnvironment.getApplication(), "kanban")).setup().get();
        EditText title = (EditText) create.findViewById(R.id.etTitle);
        EditText description = (EditText) create.findViewById(R.id.etDescription);
        title.setText("Board");
        // A whitespace-only description counts as empty: it gets the error, the non-empty title
        // gets none and the screen stays open. The user's project list is unchanged, so nothing
        // was sent.
        description.setText("   ");
        click(create.findViewById(R.id.llProceed));
        assertEquals(create.getString(R.string.error_empty_field), description.getError());
        assertNull(title.getError());
        assertFalse(create.isFinishing());
        assertEquals(before, myProjects());

        description.setText("Cards on a board");
        click(create.findViewById(R.id.llProceed));
        waitFor(() -> create.isFinishing());
        int id = shadowOf(create).getNextStartedActivity().getIntExtra("projectId", -1);
        JsonObject made = project(id);
        assertTrue(made.get("is_kanban_activated").getAsBoolean());
        assertFalse(made.get("is_backlog_activated").getAsBoolean());
        // Statuses, points and roles are counted as the server returns them for a project made
        // from this template.
        assertEquals(6, made.getAsJsonArray("us_statuses").size());
        assertEquals(12, made.getAsJsonArray("points").size());
        assertEquals(6, made.getAsJsonArray("roles").size());
    }

    // ---------------------------------------------------------------- duplicate

    @Test
    public void duplicateCopiesSettingsAndTheChosenMembers() throws Exception {
        TestSupport.signIn("alice", "alice123");
        int source = newProject("Template source");
        api("PATCH", "/projects/" + source, "{\"tags\":[\"space\"],\"is_looking_for_people\":true,"
                + "\"looking_for_people_note\":\"Pilots\"}");
        join(source, "bob", "bob123", "Back");
        join(source, "carol", "carol123", "Front");

        TaigaAddProjectActivity add = Robolectric.buildActivity(TaigaAddProjectActivity.class,
                TaigaAddProjectActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // llDuplicate leads to the same create screen, but with the project chooser visible.
        click(add.findViewById(R.id.llDuplicate));
        final TaigaCreateProjectActivity create = follow(add, TaigaCreateProjectActivity.class);
        View projectButton = create.findViewById(R.id.btnProject);
        assertEquals(View.VISIBLE, projectButton.getVisibility());
        ((EditText) create.findViewById(R.id.etTitle)).setText("Copy");
        ((EditText) create.findViewById(R.id.etDescription)).setText("A copy");

        // without a chosen project nothing is sent
        click(create.findViewById(R.id.llProceed));
        assertEquals(create.getString(R.string.toast_create_project_select_project), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        // The chooser is only clicked once any loading dialog has closed.
        waitLoaded();
        click(projectButton);
        pick(create, "Template source");
        final RecyclerView members = (RecyclerView) create.findViewById(R.id.rvMemberList);
        // Waits for the source project's members to load into the list.
        waitFor(() -> members.getChildCount() == 2);
        assertEquals(View.VISIBLE, create.findViewById(R.id.llInvitations).getVisibility());
        // drop carol, keep bob
        for (int i = 0; i < members.getChildCount(); i++) {
            View row = members.getChildAt(i);
            if ("Carol Coder".equals(((TextView) row.findViewById(R.id.tvTitle)).getText().toString())) {
                click(row.findViewById(R.id.llRemove));
            }
        }
        click(create.findViewById(R.id.llProceed));
        waitFor(() -> create.isFinishing());

        int id = shadowOf(create).getNextStartedActivity().getIntExtra("projectId", -1);
        JsonObject copy = api("GET", "/projects/" + id, null).getAsJsonObject();
        assertEquals("Copy", copy.get("name").getAsString());
        // tags is compared as raw JSON text, so the order and quoting must match exactly.
        assertEquals("[\"space\"]", copy.get("tags").toString());
        assertEquals("Pilots", copy.get("looking_for_people_note").getAsString());
        List<String> names = new ArrayList<>();
        for (JsonElement m : copy.getAsJsonArray("members")) {
            names.add(m.getAsJsonObject().get("username").getAsString() + ":" + m.getAsJsonObject().get("role_name").getAsString());
        }
        // The copy keeps the creator as Product Owner and bob with his role from the source, while
        // carol, removed above, is absent.
        assertEquals("[alice:Product Owner, bob:Back]", names.toString());
    }

    // ---------------------------------------------------------------- team

    @Test
    public void teamShowsMeFirstThenMembersByRoleAndLeaving() throws Exception {
        TestSupport.signIn("alice", "alice123");
        final int pid = newProject("Crew");
        join(pid, "bob", "bob123", "Back");
        join(pid, "carol", "carol123", "Front");

        // Signing in as bob makes the team screen list him first as the current user.
        TestSupport.signIn("bob", "bob123");
        final TaigaMainActivity main = openMain(new Intent());
        chooseProject(main, pid);
        click(main.findViewById(R.id.btnNavTeam));
        final TaigaProjectTeamFragment team = (TaigaProjectTeamFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        final RecyclerView list = (RecyclerView) team.getView().findViewById(R.id.rvList);
        // Five rows: a header with bob's role, his own row, an "All" header, then the other two
        // members.
        waitFor(() -> list.getChildCount() == 5);
        assertEquals("[Back, Bob Builder, All, Alice Admin, Carol Coder]", texts(list).toString());

        // The role filter is triggered by calling the fragment's menu handler directly with a fake
        // item.
        team.onOptionsItemSelected(new RoboMenuItem(R.id.action_roles));
        pick(main, "Front");
        // Filtering to Front keeps bob's own section and lists only Carol under Front, four rows
        // in all.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("[Back, Bob Builder, Front, Carol Coder]", texts(list).toString());

        // only my own row offers to leave
        View leave = list.getChildAt(1).findViewById(R.id.llLeave);
        // Row 1 is bob's own row and row 3 is carol's.
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.llLeave).getVisibility());
        click(leave);
        // btn1 of the confirmation dialog confirms leaving.
        click(dialog(main).findViewById(R.id.btn1));
        waitFor(() -> main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        // The restart intent must clear the activity stack. Reopening with it reloads the
        // projects, and pid must then be gone from both the UserStore list and the server's list
        // for bob.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        openMain(next);
        for (Project p : UserStore.getInstance().getProjects()) {
            assertFalse(p.getId() == pid);
        }
        assertFalse(myProjects().contains(pid));
    }
}
