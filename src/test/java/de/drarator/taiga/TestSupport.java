package de.drarator.taiga;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.views.LoadingDialog;
import de.drarator.taiga.pojo.RetrofitDataClasses.TaigaUserModel;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.TaigaServer;

/** Shared by the tests: the server replacement on this machine, sign-in, data made through the API, waiting for calls. */
public final class TestSupport {

    private static TaigaServer sServer;
    private static Application sApplication;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The server replacement, fresh for each test (each test has its own application) on one port. */
    public static synchronized String url() {
        if (sServer == null || sApplication != RuntimeEnvironment.getApplication()) {
            int port = sServer == null ? 0 : sServer.port();
            if (sServer != null) sServer.stop();
            sServer = TaigaServer.start(port);
            sApplication = RuntimeEnvironment.getApplication();
            // the host's store app: the billing stand-in, which answers unpaid
            shadowOf(sApplication).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()),
                    new BillingServiceStandIn().onBind(null));
            // the one setting that points the app's fixed outside addresses at this machine
            System.setProperty("taiga.outside", sServer.url());
        }
        return sServer.url();
    }

    /** Signs in through the server's API and stores the user as the sign-in screen does. */
    public static TaigaUserModel signIn(String username, String password) throws Exception {
        UserStore.getInstance().setServerUrl(url());
        JsonElement reply = call("POST", "/api/v1/auth",
                "{\"type\":\"normal\",\"username\":\"" + username + "\",\"password\":\"" + password + "\"}", null);
        TaigaUserModel user = new Gson().fromJson(reply, TaigaUserModel.class);
        UserStore.getInstance().setTaigaUser(user);
        AppMain.setupTaigaRetrofit();
        return user;
    }

    /** A call made as the signed-in user, for setting up data. */
    public static JsonElement api(String method, String path, String json) throws Exception {
        return call(method, "/api/v1" + path, json, UserStore.getInstance().getTaigaUser().getAuth_token());
    }

    /** Invites a seed user (name, name@example.com, password name123) to the project as a member and lets them accept. */
    public static void addMember(int project, String username) throws Exception {
        int role = api("GET", "/roles?project=" + project, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt();
        String token = api("POST", "/memberships/bulk_create", "{\"project_id\":" + project
                + ",\"bulk_memberships\":[{\"role_id\":" + role + ",\"username\":\"" + username + "@example.com\"}]}")
                .getAsJsonArray().get(0).getAsJsonObject().get("token").getAsString();
        api("POST", "/auth", "{\"type\":\"normal\",\"username\":\"" + username + "\",\"password\":\"" + username
                + "123\",\"invitation_token\":\"" + token + "\"}");
    }

    private static JsonElement call(String method, String path, String json, String token) throws Exception {
        Request.Builder builder = new Request.Builder().url(url() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) builder.header("Authorization", "Bearer " + token);
        Response response = CLIENT.newCall(builder.build()).execute();
        String body = response.body().string();
        if (!response.isSuccessful()) throw new AssertionError(method + " " + path + ": " + response.code() + " " + body);
        return body.isEmpty() ? null : new JsonParser().parse(body);
    }

    /** Clicks as a user does: ButterKnife ignores a second click until the main looper has run. */
    public static void click(View view) {
        assertTrue("not clickable: " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, so background calls can answer. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until the main screen's drawer has loaded the projects: its answer replaces the section shown, so sections open after it. */
    public static void waitForDrawer(TaigaMainActivity main) throws Exception {
        final SwipeRefreshLayout drawer = (SwipeRefreshLayout) main.drawerFragment.getView().findViewById(R.id.srLayout);
        waitFor(() -> !drawer.isRefreshing());
    }

    /** Whether no loading dialog shows: the screen's chain of calls has ended and it takes input again. */
    public static boolean loaded() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) return false;
        }
        return true;
    }
}
