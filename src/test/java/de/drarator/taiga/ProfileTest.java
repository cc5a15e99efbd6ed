/*
 * Robolectric tests of the profile screen, reached from the drawer's avatar for the signed-in user
 * and from a member avatar on a project's timeline. Data is set up through the server API:
 * projects, likes, votes and watched stories. Each test then opens TaigaProfileActivity with the
 * intent the main screen started, visits its sub-pages and reads what each list shows. The helpers
 * share one pattern: click, then wait until the screen reflects the change, because loading is
 * asynchronous. text flattens a view tree into lines, so a list's content can be searched as one
 * string.
 */
package de.drarator.taiga;

import static de.drarator.taiga.TestSupport.api;
import static de.drarator.taiga.TestSupport.click;
import static de.drarator.taiga.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.drarator.taiga.activities.Taiga.TaigaMainActivity;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.datamanagers.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** All the text a view shows, its children's included. */
    private static String text(View view) {
        // Works depth-first: each TextView adds its text plus a newline, then children are visited
        // in order. The newline lets callers tell whole rows apart, so "Beacon\n" matches a row
        // reading Beacon but not one reading Beacon Two. A RecyclerView only has children for the
        // rows it has laid out, so off-screen rows add nothing.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static String shown(TaigaProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** Opens a page from the main page and waits until its list shows the text. */
    private static void page(TaigaProfileActivity profile, int row, int list, String expected) throws Exception {
        click(profile.findViewById(row));
        // The list may not exist right after the click, hence the null check before its text is
        // taken.
        waitFor(() -> profile.findViewById(list) != null && text(profile.findViewById(list)).contains(expected));
        // the page is usable: no loading dialog is left over it
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void back(TaigaProfileActivity profile) {
        profile.onBackPressed();
        // Idling the main looper runs the work queued by the back press, so the previous page is
        // showing before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * First checks that the intent targets the profile screen, then builds the activity from it.
     * Waiting for the expected full name is how the caller knows the profile data has arrived.
     */
    private static TaigaProfileActivity open(Intent intent, String name) throws Exception {
        assertEquals(TaigaProfileActivity.class.getName(), intent.getComponent().getClassName());
        TaigaProfileActivity profile = Robolectric.buildActivity(TaigaProfileActivity.class, intent).setup().get();
        waitFor(() -> name.equals(shown(profile, R.id.tvName)));
        return profile;
    }

    @Test
    public void ownProfileFromDrawerAvatarShowsEachPage() throws Exception {
        TestSupport.signIn("alice", "alice123");
        int pid = TimelineTest.project("Beacon", "Guides ships");
        // The copy gets user 2 as a member; the contacts page is later expected to list that
        // member.
        int two = api("POST", "/projects/" + pid + "/duplicate", "{\"name\":\"Beacon Two\",\"description\":\"Second light\",\"is_private\":false,\"users\":[{\"id\":2}]}")
                .getAsJsonObject().get("id").getAsInt();
        api("POST", "/projects/" + two + "/like", null);
        // liked and voted lists longer than the screen: 15 projects, 15 items
        for (int i = 1; i <= 14; i++) {
            if (i > 1) {
                int spare = TimelineTest.project("Spare " + i, "Spare light");
                api("POST", "/projects/" + spare + "/like", null);
                api("POST", "/projects/" + spare + "/unwatch", null);
            }
            api("POST", "/issues/" + api("POST", "/issues", "{\"project\":" + two + ",\"subject\":\"Spare " + i + "\"}")
                    .getAsJsonObject().get("id") + "/upvote", null);
        }
        api("POST", "/userstories", "{\"project\":" + pid + ",\"subject\":\"Polish lamp\"}");
        JsonObject task = api("POST", "/tasks", "{\"project\":" + pid + ",\"subject\":\"Fix lens\"}").getAsJsonObject();
        api("POST", "/tasks/" + task.get("id") + "/upvote", null);

        // a project liked from the timeline
        TaigaMainActivity activity = TimelineTest.openSection(pid, R.id.btnNavTimeline);
        // The menu item is only clicked once the action bar's custom view is in place.
        waitFor(() -> activity.getSupportActionBar().getCustomView() != null);
        shadowOf(activity).clickMenuItem(R.id.projectLike);
        // The like is sent asynchronously; it has succeeded once the current project in UserStore
        // reports is_fan.
        waitFor(() -> UserStore.getInstance().getCurrentProject().getIs_fan());

        click(activity.findViewById(R.id.ivAvatar));
        TaigaProfileActivity profile = open(shadowOf(activity).getNextStartedActivity(), "Alice Admin");
        assertEquals("@alice", shown(profile, R.id.tvNickName));
        assertTrue(shown(profile, R.id.tvRole).contains("Product Owner"));
        // Counts are compared with what the API returns at this moment, not with fixed numbers, so
        // they follow whatever the setup added.
        assertEquals(String.valueOf(api("GET", "/projects?member=1", null).getAsJsonArray().size()), shown(profile, R.id.tvProjectsCount));
        assertEquals(String.valueOf(api("GET", "/users/1/contacts", null).getAsJsonArray().size()), shown(profile, R.id.tvContacts));

        page(profile, R.id.rlLikes, R.id.rvLikes, "Beacon Two");
        // The trailing newline makes this match the project Beacon itself, which finding "Beacon
        // Two" alone would not prove.
        assertTrue(text(profile.findViewById(R.id.rvLikes)).contains("Beacon\n"));
        back(profile);
        page(profile, R.id.rlProjects, R.id.rvProjects, "Beacon Two");
        back(profile);
        page(profile, R.id.rlContacts, R.id.rvContacts, "Bob Builder");
        back(profile);
        page(profile, R.id.rlVotes, R.id.rvVotes, "Fix lens");
        back(profile);
        page(profile, R.id.rlWatched, R.id.rvWatching, "Polish lamp");
        back(profile);
        page(profile, R.id.rlTimeline, R.id.rvTimeline, "Alice Admin created user story #1 Polish lamp");
        back(profile);
        // The first back closed the timeline page; this second one, on the profile's main page,
        // leaves the activity.
        back(profile);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void anotherMembersProfileFromTheTimelineMembers() throws Exception {
        TestSupport.signIn("alice", "alice123");
        int first = TimelineTest.project("Quay", "Stones");
        int pid = api("POST", "/projects/" + first + "/duplicate", "{\"name\":\"Quay Two\",\"description\":\"More stones\",\"is_private\":false,\"users\":[{\"id\":2}]}")
                .getAsJsonObject().get("id").getAsInt();

        TaigaMainActivity activity = TimelineTest.openSection(pid, R.id.btnNavTimeline);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lvList);
        // the members row comes first once the project's members have loaded
        waitFor(() -> list.getLayoutManager().findViewByPosition(0) instanceof ViewGroup
                && list.getLayoutManager().findViewByPosition(0).findViewById(R.id.rvMembers) != null
                && ((RecyclerView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.rvMembers)).getChildCount() == 2);
        // Row 0 is the members row that the wait above checked.
        RecyclerView members = (RecyclerView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.rvMembers);
        View bob = null;
        // Avatars carry the user id as their tag. Integer.valueOf(2).equals copes with untagged
        // avatars, so only the avatar of user 2 is picked.
        for (int i = 0; i < members.getChildCount(); i++) {
            View avatar = members.getChildAt(i).findViewById(R.id.ivAvatar);
            if (Integer.valueOf(2).equals(avatar.getTag())) bob = avatar;
        }
        click(bob);
        // The intent comes from the avatar click, so opening it checks that the avatar leads to
        // that member's profile.
        TaigaProfileActivity profile = open(shadowOf(activity).getNextStartedActivity(), "Bob Builder");
        assertEquals("@bob", shown(profile, R.id.tvNickName));
        page(profile, R.id.rlTimeline, R.id.rvTimeline, "Quay Two has a new member: Bob Builder");
    }
}
