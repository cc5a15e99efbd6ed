/*
 * Robolectric tests of the paid-access gate and the sign-in paths. A stored code the server
 * refuses is dropped, and the pay notice leads to a plans screen whose unpaid result the main
 * screen shows as an error dialog. The profile's sync dialog rejects empty and unknown codes, and
 * signing in through a code-host button with a typed name reaches the main screen. Each test signs
 * in through TestSupport and builds each activity itself, passing started intents and results
 * across by hand through Robolectric shadows.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.drarator.taiga.activities.Taiga.TaigaLoginActivity;
import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.activities.Taiga.TaigaSubscribeActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.dialogs.ErrorSuccessDialog;
import de.drarator.taiga.fragments.dialogs.SyncDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * Builds and fully starts the main screen, then blocks until the pay notice is visible;
     * callers take that as the sign that the subscription check has run.
     */
    private static TaigaMainActivity mainScreen() throws Exception {
        final TaigaMainActivity activity = Robolectric.buildActivity(TaigaMainActivity.class).setup().get();
        final View payNotice = activity.findViewById(R.id.tvYouMustPay);
        waitFor(() -> payNotice.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void refusedStoredCodeIsClearedAndPayNoticeShows() throws Exception {
        TestSupport.signIn("carol", "carol123");
        // The code is stored before the main screen starts so that its check runs against it; the
        // assertions below expect the code to be removed and the user to stay a non-subscriber.
        UserStore.getInstance().setSyncCode("FREE-FOREVER");
        mainScreen();
        assertNull(UserStore.getInstance().getSyncCode());
        assertTrue(!UserStore.getInstance().isSubscriber());
    }

    @Test
    public void withoutPurchasesPayLeadsToPlansAndAnUnpaidResult() throws Exception {
        TestSupport.signIn("carol", "carol123");
        TaigaMainActivity main = mainScreen();
        assertTrue(!UserStore.getInstance().isSubscriber());

        click(main.findViewById(R.id.tvYouMustPay));
        // The notice starts the plans screen for a result. Its intent is used both to build the
        // plans activity and as the request key when the result is handed back.
        Intent plansIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity plans = Robolectric.buildActivity(TaigaSubscribeActivity.class, plansIntent).setup().get();
        LinearLayout options = (LinearLayout) plans.findViewById(R.id.llOptions);
        // Three plan rows are expected. Tapping the first row's apply control must finish the
        // plans screen at once, because no purchases exist in this environment.
        assertEquals(3, options.getChildCount());
        click(options.getChildAt(0).findViewById(R.id.llApply));
        assertTrue(plans.isFinishing());

        // Passes the plans screen's result code and intent back to the main screen by hand, as the
        // framework would. The main looper is then idled so the result dialog is attached before
        // it is looked up by its class-name tag.
        shadowOf(main).receiveResult(plansIntent, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ErrorSuccessDialog result = (ErrorSuccessDialog) main.getSupportFragmentManager()
                .findFragmentByTag(ErrorSuccessDialog.class.getName());
        // A visible llError means the dialog shows its failure form, and the pay notice staying
        // visible confirms that nothing was granted.
        assertEquals(View.VISIBLE, result.getView().findViewById(R.id.llError).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvYouMustPay).getVisibility());
    }

    @Test
    public void syncDialogOnOwnProfileRefusesEmptyAndInvalidCodes() throws Exception {
        TestSupport.signIn("alice", "alice123");
        // the hosted server, which the setting points at this machine
        UserStore.getInstance().setServerUrl("https://api.taiga.io");
        // Rebuilds the REST client so the changed server URL takes effect before the profile
        // screen makes any calls.
        AppMain.setupTaigaRetrofit();
        TaigaProfileActivity profile = Robolectric.buildActivity(TaigaProfileActivity.class,
                TaigaProfileActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), "1")).setup().get();
        assertTrue(shadowOf(profile).clickMenuItem(R.id.action_sync));
        // Idles the looper so the dialog fragment committed by the menu click is attached under
        // the "sync" tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SyncDialog sync = (SyncDialog) profile.getSupportFragmentManager().findFragmentByTag("sync");

        click(sync.getView().findViewById(R.id.btnSync));
        // An empty field is refused locally with a toast, before any request is sent.
        assertEquals(profile.getString(R.string.toast_empty_code), ShadowToast.getTextOfLatestToast());

        ((EditText) sync.getView().findViewById(R.id.etSyncCode)).setText("ABC-123");
        click(sync.getView().findViewById(R.id.btnSync));
        // A non-empty unknown code goes to the server, so the test waits for the server's toast.
        // It then checks that nothing was stored and that the button is enabled again for another
        // try.
        waitFor(() -> "Invalid code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserStore.getInstance().getSyncCode());
        assertTrue(sync.getView().findViewById(R.id.btnSync).isEnabled());
    }

    @Test
    public void signInWithCodeHostsReachesMainScreen() throws Exception {
        TestSupport.url();
        String[] buttons = {"github", "gitlab"};
        for (String host : buttons) {
            // Clears the stored user on each pass so that both hosts start from a signed-out login
            // screen.
            UserStore.getInstance().setTaigaUser(null);
            final TaigaLoginActivity activity = Robolectric.buildActivity(TaigaLoginActivity.class).setup().get();
            click(activity.findViewById(host.equals("github") ? R.id.btnLoginGithub : R.id.btnLoginGitlab));
            // The host button opens an alert dialog with a text field. Typing a name there and
            // pressing the positive button starts the sign-in.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(android.R.id.edit)).setText("bob");
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            // Sign-in is asynchronous. When it is done the login activity finishes, and it must
            // have started the main screen and stored the typed username.
            waitFor(() -> activity.isFinishing());
            assertEquals(TaigaMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("bob", UserStore.getInstance().getTaigaUser().getUsername());
        }
    }
}
