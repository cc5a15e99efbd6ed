/*
 * Robolectric tests of app start and sign-in. The launcher must route to the sign-in screen when
 * no user is stored and to the main screen once one is. The sign-in screen must store the user and
 * server on success, and on failure stay put and show the server's message. typeSignIn fills the
 * form against the test server and clicks sign in without waiting, so each caller waits for the
 * outcome it expects.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import de.drarator.taiga.activities.LauncherActivity;
import de.drarator.taiga.activities.Taiga.TaigaLoginActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Test
    public void launcherChecksVersionThenOpensSignInWithoutUserAndMainScreenWithOne() throws Exception {
        TestSupport.url();
        // the version check's replacement refuses: the launcher goes on
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher finishes itself once it has decided where to go; only then is the started
        // intent read.
        waitFor(() -> launcher.isFinishing());
        assertEquals(TaigaLoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // With a user stored by signIn, the same launcher path now leads to the main screen.
        TestSupport.signIn("alice", "alice123");
        final LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> again.isFinishing());
        assertEquals(TaigaMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private TaigaLoginActivity typeSignIn(String email, String password) {
        final TaigaLoginActivity activity = Robolectric.buildActivity(TaigaLoginActivity.class).setup().get();
        EditText server = (EditText) activity.findViewById(R.id.etServer);
        // The server field stays hidden until btnUseDefault is clicked. The asserts check that
        // toggle before the test server's URL is typed in.
        assertEquals(View.GONE, server.getVisibility());
        click(activity.findViewById(R.id.btnUseDefault));
        assertEquals(View.VISIBLE, server.getVisibility());
        server.setText(TestSupport.url());
        ((EditText) activity.findViewById(R.id.etLoginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etLoginPassword)).setText(password);
        click(activity.findViewById(R.id.btnLogin));
        return activity;
    }

    @Test
    public void signInOnChosenServerStoresUserAndOpensMainScreen() throws Exception {
        // Signing in with the email address must still store the username, as checked below.
        final TaigaLoginActivity activity = typeSignIn("alice@example.com", "alice123");
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaigaMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserStore.getInstance().isTaigaUserSetted());
        assertEquals("alice", UserStore.getInstance().getTaigaUser().getUsername());
        // The server typed into the form must be the one stored.
        assertEquals(TestSupport.url(), UserStore.getInstance().getServerUrl());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        final TaigaLoginActivity activity = typeSignIn("alice", "nope");
        // Any toast ends the wait; its text must then be the server's own message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Username or password does not match any user.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No intent was started and no user stored, so the failed sign-in changed nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(UserStore.getInstance().isTaigaUserSetted());
    }
}
