/*
 * Robolectric tests of the main screen: users are signed in and projects created through
 * TestSupport, and then each test drives the real TaigaMainActivity by clicks and back presses.
 * openMainScreen builds the activity and blocks until the drawer has the expected number of
 * project rows. shown reads whichever fragment currently sits in the container. The tests check
 * the current project kept by the UserStore singleton, every navigation section, signing out, and
 * the double back press needed to leave.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.drarator.taiga.activities.Taiga.TaigaLoginActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.taiga.TaigaAboutFragment;
import de.drarator.taiga.fragments.taiga.TaigaAdminFragment;
import de.drarator.taiga.fragments.taiga.TaigaBacklogFragment;
import de.drarator.taiga.fragments.taiga.TaigaDashboardFragment;
import de.drarator.taiga.fragments.taiga.TaigaDnDKanbanFragment;
import de.drarator.taiga.fragments.taiga.TaigaEpicsFragment;
import de.drarator.taiga.fragments.taiga.TaigaFeedbackFragment;
import de.drarator.taiga.fragments.taiga.TaigaProjectTeamFragment;
import de.drarator.taiga.fragments.taiga.TaigaTimelineFragment;
import de.drarator.taiga.fragments.taiga.TaigaVideoFragment;
import de.drarator.taiga.fragments.taiga.TaigaWikiFragment;
import de.drarator.taiga.fragments.taiga.issues.TaigaIssuesFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Builds and starts the activity, then waits until it has settled for the given count. Since
     * && binds tighter than ||, the condition reads as (rows == projects and a fragment in the
     * container) or (projects == 0 and the no-projects view visible). With projects = 2 only the
     * first half can hold; with 0, either half can.
     */
    static TaigaMainActivity openMainScreen(final int projects) throws Exception {
        final TaigaMainActivity activity = Robolectric.buildActivity(TaigaMainActivity.class).setup().get();
        final LinearLayout list = (LinearLayout) activity.findViewById(R.id.llProjects);
        waitFor(() -> list.getChildCount() == projects && activity.getSupportFragmentManager().findFragmentById(R.id.container) != null
                || projects == 0 && activity.findViewById(R.id.llNoProjects).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Null until a section fragment has been added to the container.
     */
    private static Fragment shown(TaigaMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void drawerListsProjectsAndPickingOneMakesItCurrent() throws Exception {
        TestSupport.signIn("alice", "alice123");
        api("POST", "/projects", "{\"name\":\"Apollo\",\"description\":\"Moon\",\"is_private\":false,\"creation_template\":1}");
        api("POST", "/projects", "{\"name\":\"Borealis\",\"description\":\"North\",\"is_private\":false,\"creation_template\":2}");
        // Two projects were created above, so the drawer must list two rows before any check runs.
        TaigaMainActivity activity = openMainScreen(2);

        // Only the first word of the shown full name is compared, so the check does not depend on
        // the surname.
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tvFName)).getText().toString().split(" ")[0]);
        // No project was picked yet, so the first listed project must already be current and its
        // timeline must be the opening section.
        assertEquals("Apollo", UserStore.getInstance().getCurrentProject().getName());
        assertEquals("Apollo", ((TextView) activity.findViewById(R.id.tvProjectTitle)).getText().toString());
        assertTrue(shown(activity) instanceof TaigaTimelineFragment);

        LinearLayout list = (LinearLayout) activity.findViewById(R.id.llProjects);
        // Row 1 is the second project. The click must switch both the UserStore's current project
        // and the drawer title.
        click(list.getChildAt(1));
        assertEquals("Borealis", UserStore.getInstance().getCurrentProject().getName());
        assertEquals("Borealis", ((TextView) activity.findViewById(R.id.tvProjectTitle)).getText().toString());
        // a kanban project has no backlog
        assertEquals(View.GONE, activity.findViewById(R.id.btnNavSprints).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNavKanban).getVisibility());
    }

    @Test
    public void eachSectionOpensItsScreen() throws Exception {
        TestSupport.signIn("bob", "bob123");
        api("POST", "/projects", "{\"name\":\"Comet\",\"description\":\"Tail\",\"is_private\":false,\"creation_template\":1}");
        TaigaMainActivity activity = openMainScreen(1);
        // buttons and screens are parallel arrays. A click on buttons[i] must leave an instance of
        // screens[i] in the container. Timeline comes last, so the loop also checks the return to
        // the opening section after the eleven others.
        int[] buttons = {R.id.btnNavSprints, R.id.btnNavKanban, R.id.btnNavIssues, R.id.btnNavEpics, R.id.btnNavWiki,
                R.id.btnNavTeam, R.id.btnNavAdmin, R.id.btnNavDashboard, R.id.btnNavFeedback, R.id.btnNavAbout,
                R.id.btnNavVideo, R.id.btnNavTimeline};
        Class<?>[] screens = {TaigaBacklogFragment.class, TaigaDnDKanbanFragment.class, TaigaIssuesFragment.class,
                TaigaEpicsFragment.class, TaigaWikiFragment.class, TaigaProjectTeamFragment.class, TaigaAdminFragment.class,
                TaigaDashboardFragment.class, TaigaFeedbackFragment.class, TaigaAboutFragment.class,
                TaigaVideoFragment.class, TaigaTimelineFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(activity.findViewById(buttons[i]));
            // The fragment's simple name is the failure message, so a wrong mapping names the
            // screen that was expected.
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(activity)));
            // The fragment must be resumed, not just added to the container.
            assertTrue(shown(activity).isResumed());
        }
    }

    @Test
    public void signOutClearsUserAndReturnsToSignIn() throws Exception {
        TestSupport.signIn("bob", "bob123");
        // With zero projects, openMainScreen returns once the no-projects view shows.
        TaigaMainActivity activity = openMainScreen(0);
        click(activity.findViewById(R.id.btnNavSignOut));
        // Signing out must clear both the stored user and the current project.
        assertFalse(UserStore.getInstance().isTaigaUserSetted());
        assertNull(UserStore.getInstance().getCurrentProject());
        // getNextStartedActivity takes the intent the activity started, which must target the
        // sign-in screen.
        assertEquals(TaigaLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutProjectsShowsNoProjectsAndBackTwiceLeaves() throws Exception {
        TestSupport.signIn("carol", "carol123");
        TaigaMainActivity activity = openMainScreen(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoProjects).getVisibility());

        // The first press only shows the exit toast and keeps the activity open.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // after two seconds the first press is forgotten
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        // After idling 2100 ms, past the two seconds, this press counts as a first press again and
        // does not finish. The immediate next press does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
