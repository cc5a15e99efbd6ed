/*
 * Drives the app from its launcher through sign-in to the main screen under Robolectric with
 * native graphics, and renders each screen it reaches into a numbered PNG. It moves between
 * activities by reading the intent the current activity last started and building that activity
 * from it, so each step needs the previous screen to have started the next one. Between sign-in
 * and the main screen, two projects with stories, tasks, issues, epics, wiki pages and a sprint
 * are created directly through the server API, so the main screen's first load already finds them.
 * File names are numbered in the order the screens are visited.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.drarator.taiga.activities.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a run: starts the app at its launcher against the server replacement, signs
 * in with a seed user, follows the screens that open and writes a screenshot of each to
 * target/screens/. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class StartExample {

    /**
     * Draws the window's decor view into an ARGB bitmap of the view's current size and writes it
     * as PNG. Width and height are clamped to at least 1 because Bitmap.createBitmap rejects a
     * zero size, which a view that was never laid out reports.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first call; later calls find it already there, so the
        // result is not checked.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Builds the activity that the given one started most recently and runs it through setup.
     * getNextStartedActivity also takes that intent off the shadow's queue, so each started
     * activity can be followed only once.
     */
    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    /**
     * The cast is unchecked at runtime, so a class that is not an activity would only fail later,
     * when Robolectric builds it.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the screen's calls answer before it is drawn. */
    private static void settle() throws Exception {
        // Ten rounds of 100 ms give background calls about a second, and each round ends with a
        // waitFor on an always-true condition so that work posted to the main thread gets to run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            waitFor(() -> true);
        }
    }

    @Test
    public void run() throws Exception {
        // Called before the launcher is built; the URL it returns is used again when it is typed
        // into the server field.
        TestSupport.url();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        final Activity signIn = follow(launcher);
        screenshot(signIn, "01-sign-in");

        click(signIn.findViewById(R.id.btnUseDefault));
        ((EditText) signIn.findViewById(R.id.etServer)).setText(TestSupport.url());
        ((EditText) signIn.findViewById(R.id.etLoginEmail)).setText("alice");
        ((EditText) signIn.findViewById(R.id.etLoginPassword)).setText("alice123");
        click(signIn.findViewById(R.id.btnLogin));
        // The sign-in screen finishing marks a successful login; the activity it started is picked
        // up later by follow.
        waitFor(() -> signIn.isFinishing());

        // data made through the API, as another client of the server would
        int apollo = api("POST", "/projects", "{\"name\":\"Apollo\",\"description\":\"Moon landing\",\"is_private\":false,\"creation_template\":1}")
                .getAsJsonObject().get("id").getAsInt();
        int borealis = api("POST", "/projects", "{\"name\":\"Borealis\",\"description\":\"Kanban board\",\"is_private\":false,\"creation_template\":2}")
                .getAsJsonObject().get("id").getAsInt();
        // Both projects get the same content: two stories, a task under the first story assigned
        // to user 1, one issue, one epic and a wiki home page.
        for (int project : new int[]{apollo, borealis}) {
            int story = api("POST", "/userstories", "{\"project\":" + project + ",\"subject\":\"Launch checklist\"}")
                    .getAsJsonObject().get("id").getAsInt();
            api("POST", "/userstories", "{\"project\":" + project + ",\"subject\":\"Fuel the rocket\"}");
            api("POST", "/tasks", "{\"project\":" + project + ",\"user_story\":" + story + ",\"subject\":\"Check the valves\",\"assigned_to\":1}");
            api("POST", "/issues", "{\"project\":" + project + ",\"subject\":\"Hatch sticks\"}");
            api("POST", "/epics", "{\"project\":" + project + ",\"subject\":\"First flight\",\"color\":\"#4E9A06\"}");
            api("POST", "/wiki", "{\"project\":" + project + ",\"slug\":\"home\",\"content\":\"Welcome aboard\"}");
        }
        // Only the first project gets a sprint.
        api("POST", "/milestones", "{\"project\":" + apollo + ",\"name\":\"Sprint 1\",\"estimated_start\":\"2030-01-01\",\"estimated_finish\":\"2030-01-14\"}");

        // The data is created before the main screen is built, so its first load sees both
        // projects.
        final Activity main = follow(signIn);
        final LinearLayout projects = (LinearLayout) main.findViewById(R.id.llProjects);
        waitFor(() -> projects.getChildCount() == 2);
        screenshot(main, "02-main");

        String[] sections = {"Timeline", "Dashboard", "Sprints", "Issues", "Epics", "Wiki", "Team", "Admin",
                "Feedback", "About", "Video"};
        for (int i = 0; i < sections.length; i++) {
            int id = main.getResources().getIdentifier("btnNav" + sections[i], "id", main.getPackageName());
            click(main.findViewById(id));
            settle();
            // Numbers start at 03 because 01 and 02 are already used, so Timeline is saved as
            // 03-timeline and Video as 13-video.
            screenshot(main, String.format("%02d-%s", i + 3, sections[i].toLowerCase()));
        }

        // the kanban project's board
        click(projects.getChildAt(1));
        click(main.findViewById(R.id.btnNavKanban));
        settle();
        // Continues the numbering after the loop: 11 sections + 3 gives 14-kanban.
        screenshot(main, String.format("%02d-kanban", sections.length + 3));
    }
}
