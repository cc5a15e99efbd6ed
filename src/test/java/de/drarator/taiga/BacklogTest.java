/*
 * Drives the backlog section of the main screen end to end under Robolectric, against the server
 * that TestSupport.api talks to. Each test creates its own project and stories over the API, opens
 * TaigaMainActivity on that project, and reads the stories tab (tab 0) and the sprints tab (tab 1)
 * through their adapters. Child screens are built by follow from the intent the main screen
 * recorded after it was paused and stopped. comeBack then restarts the main screen and delivers
 * any result, so the two always run in that order. mProjectId, mMain and mFiltersIntent are set by
 * newProject, openBacklog and openFilters, which must run before the helpers that read them.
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
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.drarator.taiga.activities.Taiga.TaigaAddSprintActivity;
import de.drarator.taiga.activities.Taiga.TaigaAddUserStoryActivity;
import de.drarator.taiga.activities.Taiga.TaigaFiltersActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.taiga.TaigaBacklogFragment;
import de.drarator.taiga.fragments.taiga.TaigaFiltersFragment;
import de.drarator.taiga.pojo.taigaQhash.UserStory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BacklogTest {

    /**
     * Id of the project newProject made; story, idOf, idOfStory and openBacklog all scope their
     * requests or intent to it, so newProject must run first.
     */
    int mProjectId;
    /**
     * Controller of the main screen from openBacklog; follow and comeBack move it through pause,
     * stop, restart and resume around each child screen.
     */
    ActivityController<TaigaMainActivity> mMain;

    /** Lets the loads still running answer here, not in the next test. */
    @After
    public void settle() throws Exception {
        // Waits on the same spinner check as waitLoaded, so requests a test started are answered
        // before the next test signs in and builds new screens.
        waitLoaded();
    }

    /** Signs in as alice with a new scrum project. */
    void newProject(String name) throws Exception {
        TestSupport.signIn("alice", "alice123");
        // The project is made from creation_template 1, and the tests later look up its catalog
        // rows by name (the Front role, point values, the Ready status), so they depend on what
        // that template provides; the id from the response is kept for all later requests.
        mProjectId = api("POST", "/projects", "{\"name\":\"" + name + "\",\"description\":\"d\",\"creation_template\":1}")
                .getAsJsonObject().get("id").getAsInt();
    }

    /**
     * `more` is raw JSON spliced after the subject and must be empty or start with a comma, e.g.
     * ",\"milestone\":7" yields {"project":…,"subject":"…","milestone":7}; returns the new story's
     * id.
     */
    int story(String subject, String more) throws Exception {
        return api("POST", "/userstories", "{\"project\":" + mProjectId + ",\"subject\":\"" + subject + "\"" + more + "}")
                .getAsJsonObject().get("id").getAsInt();
    }

    /** The id of the catalog row (points, roles, statuses) with this name. */
    int idOf(String catalog, String name) throws Exception {
        // Loads the whole catalog and scans it in server order; the first exact name match wins,
        // so with duplicate names the earliest row is returned.
        for (JsonElement e : api("GET", "/" + catalog + "?project=" + mProjectId, null).getAsJsonArray()) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject().get("id").getAsInt();
        }
        // No match fails the test with the missing name as message instead of returning a made-up
        // id.
        throw new AssertionError(name);
    }

    /** The main screen on the project, then the drawer's Sprints section. */
    TaigaMainActivity openBacklog() throws Exception {
        // a finger on the screen: lists keep no selection that would scroll them
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The projectId extra tells the main screen which project to open, so no earlier selection
        // in UserStore is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaigaMainActivity.class).putExtra("projectId", mProjectId);
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully shown
        // when this returns.
        mMain = Robolectric.buildActivity(TaigaMainActivity.class, intent).setup();
        // The drawer has to be ready before its Sprints button is clicked below.
        TestSupport.waitForDrawer(mMain.get());
        // The project loads asynchronously; waiting for UserStore to hold exactly this id keeps
        // the backlog from opening on a previous test's project.
        waitFor(() -> UserStore.getInstance().getCurrentProject() != null
                && UserStore.getInstance().getCurrentProject().getId() == mProjectId);
        // Shows TaigaBacklogFragment in R.id.container, which tab() relies on.
        click(mMain.get().findViewById(R.id.btnNavSprints));
        return mMain.get();
    }

    /** The view of tab 0 (Stories) or 1 (Sprints). */
    View tab(int index) {
        // Precondition: openBacklog already switched to the Sprints section, otherwise the
        // fragment in the container is not the backlog and the cast throws.
        TaigaBacklogFragment backlog = (TaigaBacklogFragment) mMain.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // Indexing depends on the stories fragment being added before the sprints fragment;
        // getView returns null while a tab's view does not exist yet.
        return backlog.getChildFragmentManager().getFragments().get(index).getView();
    }

    /** Starts the screen the main screen asked for, after the main screen went to the background. */
    <T extends Activity> T follow(Class<T> type, Intent started) {
        // Compares the intent's target first, so wrong navigation fails with a readable class-name
        // mismatch instead of a broken activity build.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Pausing and stopping the main screen mirrors what Android does when another activity
        // covers it, so comeBack later runs the real return path through restart and resume.
        mMain.pause().stop();
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The main screen comes back to the front, with the result of the screen it started. */
    void comeBack(Activity child, Intent started) {
        // onRestart and onStart run here; the result is delivered before resume, in the same order
        // Android calls onActivityResult before onResume.
        mMain.restart();
        // A null intent means the child was started without a result request, so only the
        // lifecycle runs; otherwise the child's result code and data go back under the original
        // intent so the request code matches.
        if (started != null) shadowOf(mMain.get()).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        mMain.resume();
    }

    /** The stories the list shows (the adapter also counts the footers). */
    List<String> shown() {
        List<String> out = new ArrayList<>();
        // Reads the adapter rather than the laid-out children, so stories scrolled off screen
        // count too.
        ListView list = (ListView) tab(0).findViewById(R.id.lvList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only UserStory items are kept, which drops the footer rows the adapter also counts.
            if (item instanceof UserStory) out.add(((UserStory) item).getSubject());
        }
        return out;
    }

    /** Pull to refresh: the listener the layout calls when a pull ends (its end animation needs drawing). */
    static void pullToRefresh(View layout) throws Exception {
        // Relies on the support library's private field name mListener; if the field were renamed,
        // getDeclaredField would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Picks the row with this text in the list dialog on screen. */
    static void pickInDialog(String text) {
        // getLatestDialog returns the dialog shown most recently, so this must be called right
        // after the click that opened the list.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvItems);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            String row = String.valueOf(items.getAdapter().getItem(i));
            // A row matches if it equals the text or holds it between pipe separators, e.g. "x |
            // Alpha | y" matches "Alpha"; a plain contains would also let "Alpha" match
            // "Alphabet".
            if (text.equals(row) || row.contains("| " + text + " |")) {
                // The row view passed is null and the position doubles as the id, so only
                // listeners that work from the position are exercised.
                items.performItemClick(null, i, i);
                // Idling the main looper runs what the click posted, such as closing the dialog
                // and updating the form, before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first view under root with this id (0: any) and tag. */
    static View tagged(View root, int id, Object tag) {
        // Depth-first, parent before its children; tags compare with equals on the given object,
        // so an Integer tag matches only an Integer, not its string form, and a null tag argument
        // throws.
        if ((id == 0 || root.getId() == id) && tag.equals(root.getTag())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tagged(((ViewGroup) root).getChildAt(i), id, tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    static int count(Activity activity, int recyclerId) {
        // Counts adapter items, not attached children, so rows that are not laid out are included.
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /** Opens the filters screen from the stories tab's menu and waits for its categories. */
    TaigaFiltersActivity openFilters() throws Exception {
        // clickMenuItem calls the main screen's onOptionsItemSelected with the filter item id.
        shadowOf(mMain.get()).clickMenuItem(R.id.action_filter);
        // Filters is started for a result; the intent is kept in a field because comeBack needs it
        // to deliver that result.
        mFiltersIntent = shadowOf(mMain.get()).getNextStartedActivityForResult().intent;
        final TaigaFiltersActivity filters = follow(TaigaFiltersActivity.class, mFiltersIntent);
        // Categories load asynchronously, and choose looks them up among the list's views, so at
        // least one row has to exist first.
        waitFor(() -> count(filters, R.id.rvFilterList) > 0);
        return filters;
    }

    /**
     * Intent of the filters screen opened last; each openFilters call overwrites it.
     */
    Intent mFiltersIntent;

    /** Taps a category of the filters screen and the option with this name in its dialog. */
    static void choose(final TaigaFiltersActivity filters, String category, String option) throws Exception {
        // Taken before the tap so the wait below sees that this choice, and not an earlier one,
        // added a chip.
        final int before = count(filters, R.id.rvActiveFilterList);
        // Category rows are tagged "name;NAME", e.g. "status;STATUS", which is why the tag is
        // built from the category's lower- and upper-case forms.
        click(tagged(filters.findViewById(R.id.rvFilterList), 0, category + ";" + category.toUpperCase()));
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvItems);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // getView without a convertView inflates a fresh row bound to item i, so rows the
            // dialog has not laid out can be found; clicking that detached row runs the row's own
            // click listener.
            View row = items.getAdapter().getView(i, null, items);
            if (option.equals(((TextView) row.findViewById(R.id.tvTitle)).getText().toString())) {
                click(row);
                // The choice counts once exactly one chip more is shown than before the tap.
                waitFor(() -> count(filters, R.id.rvActiveFilterList) == before + 1);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** The chips of the active filters, as "category value". */
    static List<String> chips(TaigaFiltersActivity filters) {
        // Reads only the chips laid out in the recycler; each entry joins name and value with a
        // space, e.g. "Status Ready".
        List<String> out = new ArrayList<>();
        ViewGroup list = (ViewGroup) filters.findViewById(R.id.rvActiveFilterList);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tvFilterName)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tvFilterValue)).getText());
        }
        return out;
    }

    /** Waits until no spinner dialog is left on screen. */
    static void waitLoaded() throws Exception {
        waitFor(TestSupport::loaded);
    }

    /** Taps the item with this title in the popup menu on screen. */
    static void pickInPopup(String title) {
        // The popup menu is a window of its own and the newest one, so the last window view is
        // searched for its ListView.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView items = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // A popup menu's list adapter yields MenuItem objects; titles are compared as strings
            // so any CharSequence title matches.
            if (title.equals(String.valueOf(((MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
                // Unlike pickInDialog, the adapter's own item id is passed along with the
                // position.
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first; returns root itself when it already has the type, otherwise the first match
     * among its descendants, or null.
     */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks a day in the date picker the row opens, and confirms it. */
    static void pickDate(Activity activity, int rowId, int year, int month, int day) {
        click(activity.findViewById(rowId));
        // The picker is a platform fragment found by the library's tag, so the activity's platform
        // fragment manager is used, not the support one.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Months are zero-based as in Calendar, so month 0 is shown as 01 in the form.
        picker.onDayOfMonthSelected(year, month, day);
        // Selecting a day only changes the picker; the OK button hands the date to the activity.
        click(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
    }

    /** The sprints as the Sprints tab shows them: "name | dates and points | story, story". */
    List<String> sprints() {
        List<String> out = new ArrayList<>();
        // Group and child views are built through the adapter, so collapsed sprints still list
        // their stories.
        ExpandableListView list = (ExpandableListView) tab(1).findViewById(R.id.lvSprints);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            View group = adapter.getGroupView(g, false, null, list);
            StringBuilder row = new StringBuilder(((TextView) group.findViewById(R.id.tvTitle)).getText() + " | "
                    + ((TextView) group.findViewById(R.id.tvInfo)).getText() + " |");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                TextView title = (TextView) adapter.getChildView(g, c, false, null, list).findViewById(R.id.tvTitle);
                // A child counts only with a title view that exists, is visible and has text, so a
                // sprint without stories ends in "|".
                if (title != null && title.getVisibility() == View.VISIBLE && title.getText().length() > 0) row.append(" ").append(title.getText());
            }
            out.add(row.toString());
        }
        return out;
    }

    @Test
    public void storiesTabPagesSearchesAndRefreshes() throws Exception {
        newProject("Stories tab");
        // points maps a role id to a point id, so the Front role gets the 3-point value and the
        // list later shows "3.0 points".
        int card = story("Pay by card", ",\"points\":{\"" + idOf("roles", "Front") + "\":" + idOf("points", "3") + "}");
        // 31 more stories make 32 in the backlog, two past the first page of 30.
        for (int i = 2; i <= 32; i++) story("Story " + i, "");
        int sprint = api("POST", "/milestones", "{\"project\":" + mProjectId
                + ",\"name\":\"S1\",\"estimated_start\":\"2030-01-01\",\"estimated_finish\":\"2030-01-14\"}").getAsJsonObject().get("id").getAsInt();
        // A story with a milestone belongs to that sprint, not the backlog, so it must never
        // appear in shown().
        story("Planned story", ",\"milestone\":" + sprint);

        openBacklog();
        // 30 is the first page; the other two stories only arrive after scrolling.
        waitFor(() -> shown().size() == 30);
        ListView list = (ListView) tab(0).findViewById(R.id.lvList);
        // getChildAt(0) is the top of the list here because nothing has scrolled yet.
        View first = list.getChildAt(0);
        assertEquals("Pay by card", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("3.0 points", ((TextView) first.findViewById(R.id.tvPoints)).getText().toString());

        // scrolling to the end loads page 2; the planned story is not in the backlog
        list.setSelection(29);
        // Selecting row 29, the last loaded one, reaches the end and loads page 2 with the
        // remaining 2 stories: 30 + 2 = 32.
        waitFor(() -> shown().size() == 32);
        assertFalse(shown().contains("Planned story"));

        // pull to refresh shows a change made meanwhile
        api("PATCH", "/userstories/" + card, "{\"subject\":\"Pay by card or cash\"}");
        // The rename happened only on the server, so only a reload shows it.
        pullToRefresh(tab(0).findViewById(R.id.srLayout));
        waitFor(() -> shown().contains("Pay by card or cash"));

        // search by text: the filters screen's text field, applied on back
        TaigaFiltersActivity filters = openFilters();
        ((EditText) filters.findViewById(R.id.etTitle)).setText("card");
        // Back is what ends the filters screen and returns its choice as an activity result.
        filters.onBackPressed();
        // Delivers that result under the intent filters was started with.
        comeBack(filters, mFiltersIntent);
        // Only the renamed story has "card" in its subject, so exactly one row remains.
        waitFor(() -> shown().size() == 1);
        assertEquals("Pay by card or cash", shown().get(0));
    }

    @Test
    public void addButtonCreatesStoryThatShowsInList() throws Exception {
        newProject("New story");
        story("Old story", "");
        openBacklog();
        waitFor(() -> shown().size() == 1);

        // The tab's floating button starts the add screen without a result request, which is why
        // comeBack later gets null.
        click(tab(0).findViewById(R.id.btnFab));
        Intent started = shadowOf(mMain.get()).getNextStartedActivity();
        final TaigaAddUserStoryActivity add = follow(TaigaAddUserStoryActivity.class, started);
        final LinearLayout points = (LinearLayout) add.findViewById(R.id.llPoints);
        // Waits for the four role rows of the points section; clicking earlier would find no Front
        // row.
        waitFor(() -> points.getChildCount() == 4);

        // an empty title is refused with the field's error
        shadowOf(add).clickMenuItem(R.id.menu_save_settings);
        EditText title = (EditText) add.findViewById(R.id.etTitle);
        // An empty title is refused on the field itself and the screen stays open.
        assertEquals(add.getString(R.string.fields_empty), String.valueOf(title.getError()));

        title.setText("Export as CSV");
        ((EditText) add.findViewById(R.id.etDescription)).setText("All columns");
        click(add.findViewById(R.id.llStatus));
        pickInDialog("Ready");
        assertEquals("Ready", ((TextView) add.findViewById(R.id.tvStatus)).getText().toString());
        for (int i = 0; i < points.getChildCount(); i++) {
            View row = points.getChildAt(i);
            // Clicking the Front role row opens the dialog of point values for that role.
            if ("Front".equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) click(row);
        }
        pickInDialog("5");
        // The total is shown as a float, so 5 becomes "5.0".
        assertEquals("5.0", ((TextView) add.findViewById(R.id.tvPointsCount)).getText().toString());
        EditText tags = (EditText) add.findViewById(R.id.etTags);
        tags.setText("export");
        // The tag is committed through the editor's Done action, as the keyboard would send it.
        tags.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ((CompoundButton) add.findViewById(R.id.scBlocked)).setChecked(true);
        ((EditText) add.findViewById(R.id.etBlockReason)).setText("Waiting for the format");
        shadowOf(add).clickMenuItem(R.id.menu_save_settings);
        // The save is asynchronous; the screen finishes only after it completes.
        waitFor(() -> add.isFinishing());

        // null: the add screen had no result request, so only restart and resume run.
        comeBack(add, null);
        waitFor(() -> shown().contains("Export as CSV"));
        // Checks the server copy found by the q search; get(0) assumes this story is the first
        // hit.
        JsonObject made = api("GET", "/userstories?project=" + mProjectId + "&q=Export", null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("All columns", made.get("description").getAsString());
        assertEquals(idOf("userstory-statuses", "Ready"), made.get("status").getAsInt());
        assertEquals(5f, made.get("total_points").getAsFloat(), 0f);
        // Each tag comes back as an array of its own, whose first element is the name.
        assertEquals("export", made.getAsJsonArray("tags").get(0).getAsJsonArray().get(0).getAsString());
        assertTrue(made.get("is_blocked").getAsBoolean());
        assertEquals("Waiting for the format", made.get("blocked_note").getAsString());
    }

    @Test
    public void filtersByStatusAndTagSavedAppliedAndRemoved() throws Exception {
        newProject("Filters");
        int ready = idOf("userstory-statuses", "Ready");
        story("New ui", ",\"tags\":[\"ui\"]");
        // Four stories cover every combination, so only "Ready ui" passes both status Ready and
        // tag ui.
        story("Ready ui", ",\"status\":" + ready + ",\"tags\":[\"ui\"]");
        story("Ready api", ",\"status\":" + ready + ",\"tags\":[\"api\"]");
        story("New plain", "");
        openBacklog();
        waitFor(() -> shown().size() == 4);

        // choose a status and a tag; back applies them to the list
        TaigaFiltersActivity filters = openFilters();
        // choose waits for its chip, so the tag choice starts from exactly one chip.
        choose(filters, "status", "Ready");
        choose(filters, "tags", "ui");
        // Chips keep the order of the choices.
        assertEquals(Arrays.asList("Status Ready", "Tag ui"), chips(filters));

        // save the choice under a name
        click(filters.findViewById(R.id.llAddCustomFilter));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etText)).setText("Ready UI");
        // Confirms the name; the wait below checks the saved filter is listed.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        // Lambdas need effectively final locals, hence the copies saving, later and removing of
        // the reassigned filters variable.
        final TaigaFiltersActivity saving = filters;
        waitFor(() -> count(saving, R.id.rvCustomFilterList) == 1);
        filters.onBackPressed();
        comeBack(filters, mFiltersIntent);
        waitFor(() -> shown().equals(Collections.singletonList("Ready ui")));

        // later: drop both chips (all stories again), then apply the saved filter
        filters = openFilters();
        final TaigaFiltersActivity later = filters;
        // The reopened screen must restore both the saved filter and the two applied chips before
        // any is removed.
        waitFor(() -> count(later, R.id.rvCustomFilterList) == 1 && chips(later).size() == 2);
        // Remove buttons are tagged "category;value"; for tags the value is the tag text, for
        // status it is the status id.
        click(tagged(filters.findViewById(R.id.rvActiveFilterList), R.id.llRemove, "tags;ui"));
        waitFor(() -> chips(later).size() == 1);
        click(tagged(filters.findViewById(R.id.rvActiveFilterList), R.id.llRemove, "status;" + ready));
        waitFor(() -> chips(later).isEmpty());
        // The saved filter's row is tagged with its name; tapping it reapplies both chips.
        click(tagged(filters.findViewById(R.id.rvCustomFilterList), R.id.parent, "Ready UI"));
        waitFor(() -> chips(later).size() == 2);
        filters.onBackPressed();
        comeBack(filters, mFiltersIntent);
        waitFor(() -> shown().equals(Collections.singletonList("Ready ui")));

        // remove the saved filter: confirmed, it is gone from the screen and the server
        filters = openFilters();
        final TaigaFiltersActivity removing = filters;
        waitFor(() -> count(removing, R.id.rvCustomFilterList) == 1);
        click(tagged(filters.findViewById(R.id.rvCustomFilterList), R.id.llRemove, "Ready UI"));
        // btn1 confirms the removal dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));
        // With its only entry gone, the saved-filters section is hidden.
        waitFor(() -> removing.findViewById(R.id.llCustomFilterList).getVisibility() == View.GONE);
        // The key is built with the app's own helper from
        // "<projectId>:\"<projectId>:backlog-custom-filters\"", so the test checks exactly the key
        // the screen stores under.
        String key = TaigaFiltersFragment.getSha1Hex(
                mProjectId + ":\"" + mProjectId + ":backlog-custom-filters\"");
        try {
            // api reports HTTP errors as AssertionError with the status in the message; a 404
            // proves deletion, while a successful GET falls through to IllegalStateException,
            // which the catch does not take.
            api("GET", "/user-storage/" + key, null);
            throw new IllegalStateException("still stored");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains(": 404 "));
        }
    }

    @Test
    public void sprintsTabListsCreatesAndEditsSprints() throws Exception {
        newProject("Sprints");
        // Alpha carries the 2-point value, which later shows as the new sprint's total.
        story("Alpha", ",\"points\":{\"" + idOf("roles", "Front") + "\":" + idOf("points", "2") + "}");
        story("Beta", "");
        int sprint = api("POST", "/milestones", "{\"project\":" + mProjectId
                + ",\"name\":\"Sprint 1\",\"estimated_start\":\"2030-01-01\",\"estimated_finish\":\"2030-01-14\"}").getAsJsonObject().get("id").getAsInt();
        // Delta is Sprint 1's only story, leaving Alpha and Beta as the 2 stories of the backlog.
        story("Delta", ",\"milestone\":" + sprint);
        openBacklog();
        waitFor(() -> shown().size() == 2 && sprints().size() == 1);
        // Delta has no points, so the sprint shows 0.0 of 0.0; the sprints tab writes dates
        // day-month-year with dashes.
        assertEquals("Sprint 1 | 01-01-2030 to 14-01-2030, 0.0 of 0.0 points closed | Delta", sprints().get(0));

        // a new sprint: without dates it is refused with the toast
        click(tab(1).findViewById(R.id.btnFab));
        Intent started = shadowOf(mMain.get()).getNextStartedActivity();
        final TaigaAddSprintActivity add = follow(TaigaAddSprintActivity.class, started);
        // Waits for the add screen's own loads before filling the form.
        waitLoaded();
        ((EditText) add.findViewById(R.id.etTitle)).setText("Sprint 2");
        shadowOf(add).clickMenuItem(R.id.menu_save_settings);
        // A save without dates shows the error as a toast and leaves the screen open.
        assertEquals(add.getString(R.string.title_dates_empty_error), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // with dates and a chosen story, which moves into it
        pickDate(add, R.id.llDateStart, 2030, 0, 15);
        pickDate(add, R.id.llDateEnd, 2030, 0, 28);
        // The form shows dates with dots, unlike the dashes of the sprints tab.
        assertEquals("15.01.2030", ((TextView) add.findViewById(R.id.tvDateStart)).getText().toString());
        click(add.findViewById(R.id.llAddStory));
        pickInDialog("Alpha");
        click(add.findViewById(R.id.llAddStory));
        // Picking the same story twice is refused with a toast, and the form keeps one story row.
        pickInDialog("Alpha");
        assertEquals(add.getString(R.string.title_already_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((LinearLayout) add.findViewById(R.id.llStories)).getChildCount());
        shadowOf(add).clickMenuItem(R.id.menu_save_settings);
        waitFor(() -> add.isFinishing());
        comeBack(add, null);
        // Alpha moved into Sprint 2, leaving Beta alone in the backlog.
        waitFor(() -> sprints().size() == 2 && shown().equals(Collections.singletonList("Beta")));
        // 0.0 of 2.0: none of Alpha's 2 points is closed yet.
        assertTrue(sprints().contains("Sprint 2 | 15-01-2030 to 28-01-2030, 0.0 of 2.0 points closed | Alpha"));

        // edit Sprint 1 from its menu: rename it and take Delta out
        ExpandableListView list = (ExpandableListView) tab(1).findViewById(R.id.lvSprints);
        // The options button of each sprint row is tagged with the sprint id as an Integer, so the
        // int is boxed to match.
        View group = tagged(list, R.id.llOptions, sprint);
        click(group);
        pickInPopup("Edit sprint");
        // Editing reuses the add-sprint activity, filled from the existing sprint.
        started = shadowOf(mMain.get()).getNextStartedActivity();
        final TaigaAddSprintActivity edit = follow(TaigaAddSprintActivity.class, started);
        // Waits for the existing sprint to load into the form.
        waitFor(() -> ((EditText) edit.findViewById(R.id.etTitle)).getText().toString().equals("Sprint 1"));
        assertEquals("01.01.2030", ((TextView) edit.findViewById(R.id.tvDateStart)).getText().toString());
        // Remove buttons in the form's story rows are tagged with the story id as text, hence
        // String.valueOf.
        click(tagged(edit.findViewById(R.id.llStories), R.id.llRemove, String.valueOf(idOfStory("Delta"))));
        // Waits for any request the removal started before the save below.
        waitLoaded();
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Sprint one");
        shadowOf(edit).clickMenuItem(R.id.menu_save_settings);
        waitFor(() -> edit.isFinishing());
        comeBack(edit, null);
        // With Delta taken out, Sprint 1 has no stories, so its row ends in "|", and Delta is back
        // in the backlog.
        waitFor(() -> sprints().contains("Sprint one | 01-01-2030 to 14-01-2030, 0.0 of 0.0 points closed |")
                && shown().contains("Delta"));
    }

    /**
     * First hit of the q search for the subject; assumes it is the wanted story.
     */
    int idOfStory(String subject) throws Exception {
        return api("GET", "/userstories?project=" + mProjectId + "&q=" + subject, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt();
    }
}
