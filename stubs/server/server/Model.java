/*
 * Part of a small working stand-in for the self-hosted project-management server (and, for the
 * feedback post, for the feedback address), used by the tests and the start example. The shared
 * domain rules: users and sign-in, memberships and rights, project templates, how stored rows are
 * rendered, merged, filtered and paged, comments/history, timeline entries and served files.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Store.arr;
import static server.Store.bool;
import static server.Store.contains;
import static server.Store.html;
import static server.Store.integer;
import static server.Store.isNull;
import static server.Store.now;
import static server.Store.obj;
import static server.Store.str;
import static server.Store.visible;

final class Model {

    static final int PAGE_SIZE = 30;
    static final List<String> ITEMS = Arrays.asList("userstories", "tasks", "issues", "epics");
    static final String[] CATALOGS = {"userstory-statuses", "task-statuses", "issue-statuses", "epic-statuses",
            "issue-types", "priorities", "severities", "points", "roles"};
    static final String[] PALETTE = {"#e44057", "#d6c75b", "#5ba3d6", "#93c05b", "#a35bd6", "#d6905b", "#5bd6b5", "#999999"};

    private static final Map<String, Set<String>> WRITABLE = new HashMap<>();
    private static final Set<String> INTS = words("status assigned_to milestone type priority severity user_story project version owner role user epic object_id project_id creation_template notify_level");
    private static final Set<String> LONGS = words("kanban_order sprint_order backlog_order taskboard_order us_order epics_order epic_order order");
    private static final Set<String> BOOLS = words("is_blocked team_requirement client_requirement is_iocaine is_private is_contact_activated is_looking_for_people is_admin closed is_backlog_activated is_kanban_activated is_wiki_activated is_issues_activated is_epics_activated");

    static {
        WRITABLE.put("userstories", words("subject description status assigned_to milestone tags points is_blocked blocked_note team_requirement client_requirement kanban_order sprint_order backlog_order watchers"));
        WRITABLE.put("tasks", words("subject description status assigned_to milestone user_story tags is_blocked blocked_note is_iocaine taskboard_order us_order watchers"));
        WRITABLE.put("issues", words("subject description status assigned_to milestone type priority severity tags is_blocked blocked_note watchers"));
        WRITABLE.put("epics", words("subject description status assigned_to color tags is_blocked blocked_note team_requirement client_requirement epics_order watchers"));
        WRITABLE.put("milestones", words("name estimated_start estimated_finish disponibility order"));
        WRITABLE.put("wiki", words("content"));
        WRITABLE.put("projects", words("name description is_private is_contact_activated is_looking_for_people looking_for_people_note tags is_backlog_activated is_kanban_activated is_wiki_activated is_issues_activated is_epics_activated"));
        WRITABLE.put("memberships", words("role is_admin"));
    }

    // Project templates: {name, color, is_closed, is_archived}.
    private static final Object[][] US_STATUSES = {{"New", "#999999", false, false}, {"Ready", "#ff8a84", false, false},
            {"In progress", "#ff9900", false, false}, {"Ready for test", "#fcc000", false, false},
            {"Done", "#669900", true, false}, {"Archived", "#5c3566", true, true}};
    private static final Object[][] TASK_STATUSES = {{"New", "#999999", false, false}, {"In progress", "#ff9900", false, false},
            {"Ready for test", "#ffcc00", false, false}, {"Closed", "#669900", true, false}, {"Needs Info", "#999999", false, false}};
    private static final Object[][] ISSUE_STATUSES = {{"New", "#8c2318", false, false}, {"In progress", "#5e8c6a", false, false},
            {"Ready for test", "#88a65e", false, false}, {"Closed", "#bfb35a", true, false}, {"Needs Info", "#89bab4", false, false},
            {"Rejected", "#cc0000", true, false}, {"Postponed", "#666666", false, false}};
    private static final Object[][] EPIC_STATUSES = {{"New", "#999999", false, false}, {"Ready", "#ff8a84", false, false},
            {"In progress", "#ff9900", false, false}, {"Ready for test", "#fcc000", false, false}, {"Done", "#669900", true, false}};
    private static final Object[][] ISSUE_TYPES = {{"Bug", "#89bab4"}, {"Question", "#ba89a8"}, {"Enhancement", "#89a8ba"}};
    private static final Object[][] PRIORITIES = {{"Low", "#666666"}, {"Normal", "#669933"}, {"High", "#cc0000"}};
    private static final Object[][] SEVERITIES = {{"Wishlist", "#666666"}, {"Minor", "#669933"}, {"Normal", "#0000ff"},
            {"Important", "#ffa500"}, {"Critical", "#cc0000"}};
    // The "?" point (no value) comes first: the client drops element 0 of the list.
    private static final Object[][] POINTS = {{"?", null}, {"0", 0}, {"1/2", 0.5}, {"1", 1}, {"2", 2}, {"3", 3}, {"5", 5},
            {"8", 8}, {"10", 10}, {"13", 13}, {"20", 20}, {"40", 40}};
    private static final Object[][] ROLES = {{"UX", true}, {"Design", true}, {"Front", true}, {"Back", true},
            {"Product Owner", false}, {"Stakeholder", false}};
    static final String OWNER_ROLE = "Product Owner";

    final Store db = new Store();
    private final TaigaServer mServer;
    private final Map<String, Integer> mTokens = new HashMap<>();
    private final Map<String, TaigaServer.Raw> mMedia = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    Model(TaigaServer server) {
        mServer = server;
        loadSeedUsers();
    }

    static Set<String> words(String s) {
        return new HashSet<>(Arrays.asList(s.split(" ")));
    }

    static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String p : s.split(",")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return out;
    }

    static String color(int seed) {
        return PALETTE[Math.abs(seed) % PALETTE.length];
    }

    // ---------------------------------------------------------------- users and sign-in

    private void loadSeedUsers() {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(System.getProperty("taiga.seed", "stubs/server/seed-users.json"))), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed users not found (stubs/server/seed-users.json or -Dtaiga.seed)", e);
        }
        for (JsonElement e : new JsonParser().parse(text).getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            Integer id = integer(s, "id");
            JsonObject u = obj("username", str(s, "username"), "email", str(s, "email"),
                    "full_name", str(s, "full_name") == null ? "" : str(s, "full_name"),
                    "bio", "", "lang", "en", "timezone", "", "theme", "taiga", "is_active", true,
                    "photo", null, "big_photo", null, "gravatar_id", null,
                    "date_joined", now(), "_password", str(s, "password"));
            u = id == null ? db.add("users", u) : db.put("users", id, u);
            u.addProperty("color", color(integer(u, "id")));
        }
    }

    JsonObject login(JsonObject body) {
        String type = str(body, "type");
        JsonObject user = null;
        if ("github".equals(type) || "gitlab".equals(type)) {
            String code = str(body, "code");
            // In this stub a github or gitlab sign-in code is looked up as a username, so any
            // seeded username works as a code. The real server instead exchanges the code with the
            // code host to find the account.
            user = code == null ? null : db.one("users", "username", code);
            if (user == null) {
                throw new ApiError(400, "The code host did not accept this sign-in code.", "taiga.base.exceptions.WrongArguments");
            }
        } else if (type == null || "normal".equals(type)) {
            String name = str(body, "username");
            String password = str(body, "password");
            for (JsonObject u : db.all("users")) {
                if (name != null && (name.equals(str(u, "username")) || name.equalsIgnoreCase(str(u, "email")))) {
                    user = u;
                }
            }
            if (user == null || password == null || !password.equals(str(user, "_password"))) {
                throw new ApiError(400, "Username or password does not match any user.", "taiga.base.exceptions.WrongArguments");
            }
        } else {
            throw ApiError.bad("Invalid sign-in type: " + type);
        }
        if (!isNull(body.get("invitation_token"))) {
            acceptInvitation(str(body, "invitation_token"), integer(user, "id"));
        }
        byte[] raw = new byte[20];
        mRandom.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) {
            token.append(String.format("%02x", b));
        }
        mTokens.put(token.toString(), integer(user, "id"));
        JsonObject out = userJson(user, true);
        out.addProperty("auth_token", token.toString());
        return out;
    }

    /** An invitation's key, sent to the invited address (here: shown to the project's admins). */
    String invitationToken() {
        byte[] raw = new byte[16];
        mRandom.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    /** Signing in with an invitation's token makes its pending membership the user's own. */
    private void acceptInvitation(String token, int uid) {
        JsonObject m = db.one("memberships", "_token", token);
        if (m == null || integer(m, "user") != null) {
            throw ApiError.bad("This invitation does not exist or was already accepted.");
        }
        int pid = integer(m, "project");
        if (isMember(pid, uid)) {
            throw ApiError.bad("You are already a member of this project.");
        }
        m.addProperty("user", uid);
        m.remove("_token");
        JsonObject role = db.get("roles", integer(m, "role"));
        timeline("projects.membership.create", pid, uid, uid, obj("user", timelineUser(uid),
                "role", obj("id", integer(m, "role"), "name", role == null ? null : str(role, "name"))));
    }

    JsonObject userByToken(String token) {
        return db.get("users", mTokens.get(token));
    }

    JsonObject user(Integer id) {
        return db.get("users", id);
    }

    static String display(JsonObject u) {
        String full = str(u, "full_name");
        return full == null || full.trim().isEmpty() ? str(u, "username") : full;
    }

    /** The user model (User / TaigaUserModel); the e-mail only for the user's own record. */
    JsonObject userJson(JsonObject u, boolean self) {
        JsonObject o = visible(u);
        if (!self) {
            o.remove("email");
        }
        o.addProperty("full_name_display", display(u));
        int uid = integer(u, "id");
        int priv = 0;
        int pub = 0;
        for (Integer pid : projectsOf(uid)) {
            if (bool(project(pid), "is_private")) {
                priv++;
            } else {
                pub++;
            }
        }
        o.add("roles", Store.json(roleNames(uid)));
        o.addProperty("total_private_projects", priv);
        o.addProperty("total_public_projects", pub);
        o.add("max_private_projects", JsonNull.INSTANCE);
        o.add("max_public_projects", JsonNull.INSTANCE);
        o.add("max_memberships_private_projects", JsonNull.INSTANCE);
        o.add("max_memberships_public_projects", JsonNull.INSTANCE);
        return o;
    }

    /** assigned_to_extra_info / owner_extra_info / project owner. */
    JsonElement userInfo(Integer uid) {
        JsonObject u = user(uid);
        if (u == null) {
            return JsonNull.INSTANCE;
        }
        return obj("id", uid, "username", str(u, "username"), "full_name_display", display(u),
                "photo", u.get("photo"), "big_photo", u.get("big_photo"), "gravatar_id", u.get("gravatar_id"),
                "is_active", true);
    }

    JsonObject timelineUser(Integer uid) {
        JsonObject u = user(uid);
        return obj("id", uid, "name", display(u), "username", str(u, "username"), "photo", u.get("photo"),
                "big_photo", u.get("big_photo"), "gravatar_id", u.get("gravatar_id"),
                "is_profile_visible", true, "date_joined", str(u, "date_joined"));
    }

    List<String> roleNames(int uid) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject m : db.where("memberships", "user", uid)) {
            JsonObject role = db.get("roles", integer(m, "role"));
            if (role != null) {
                names.add(str(role, "name"));
            }
        }
        return new ArrayList<>(names);
    }

    /** Users sharing a project with uid (not uid itself). */
    List<Integer> contacts(int uid) {
        Set<Integer> out = new LinkedHashSet<>();
        for (Integer pid : projectsOf(uid)) {
            out.addAll(memberIds(pid));
        }
        out.remove(uid);
        return new ArrayList<>(out);
    }

    // ---------------------------------------------------------------- projects and rights

    JsonObject project(Integer pid) {
        return db.get("projects", pid);
    }

    /** Whether the project exists and is public or has me as a member. */
    boolean canSee(JsonObject p, int me) {
        return p != null && (!bool(p, "is_private") || isMember(integer(p, "id"), me));
    }

    /** The project, or 404 when it does not exist or is private to others. */
    JsonObject visibleProject(Integer pid, int me) {
        JsonObject p = project(pid);
        if (!canSee(p, me)) {
            throw ApiError.notFound();
        }
        return p;
    }

    List<JsonObject> memberships(int pid) {
        return db.where("memberships", "project", pid);
    }

    JsonObject membership(int pid, int uid) {
        for (JsonObject m : memberships(pid)) {
            if (String.valueOf(uid).equals(str(m, "user"))) {
                return m;
            }
        }
        return null;
    }

    List<Integer> memberIds(int pid) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject m : memberships(pid)) {
            Integer uid = integer(m, "user");
            if (uid != null) {
                out.add(uid);
            }
        }
        return out;
    }

    List<Integer> projectsOf(int uid) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject m : db.where("memberships", "user", uid)) {
            if (project(integer(m, "project")) != null) {
                out.add(integer(m, "project"));
            }
        }
        return out;
    }

    boolean isMember(Integer pid, int uid) {
        return pid != null && membership(pid, uid) != null;
    }

    boolean isAdmin(Integer pid, int uid) {
        JsonObject m = pid == null ? null : membership(pid, uid);
        return m != null && (bool(m, "is_admin") || String.valueOf(uid).equals(str(project(pid), "owner")));
    }

    JsonObject requireMember(Integer pid, int uid) {
        JsonObject p = project(pid);
        if (p == null) {
            throw ApiError.bad("The project does not exist.");
        }
        if (!isMember(pid, uid)) {
            throw ApiError.forbidden("You do not have permission to perform this action.");
        }
        return p;
    }

    JsonObject requireAdmin(Integer pid, int uid) {
        JsonObject p = requireMember(pid, uid);
        if (!isAdmin(pid, uid)) {
            throw ApiError.forbidden("Only project admins may do this.");
        }
        return p;
    }

    List<JsonObject> catalog(String table, int pid) {
        return sorted(db.where(table, "project", pid), "order");
    }

    private static JsonArray rows(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) {
            a.add(visible(o));
        }
        return a;
    }

    /**
     * Creates a project from template 1 (scrum) or 2 (kanban), or as a copy of source. The
     * creator becomes owner and admin; users (duplicate) join with their role in the source.
     */
    JsonObject createProject(int me, String name, String description, boolean isPrivate, int template,
                             JsonObject source, JsonArray users) {
        if (name == null || name.trim().isEmpty()) {
            throw ApiError.bad("name: This field is required.");
        }
        boolean kanban = source == null ? template == 2 : bool(source, "is_kanban_activated");
        String base = str(user(me), "username") + "-" + Store.slugify(name);
        String slug = base;
        for (int n = 2; db.one("projects", "slug", slug) != null; n++) {
            slug = base + "-" + n;
        }
        JsonObject p = db.add("projects", obj("name", name.trim(), "slug", slug,
                "description", description == null ? "" : description, "is_private", isPrivate, "owner", me,
                "created_date", now(), "modified_date", now(), "creation_template", source == null ? template : str(source, "creation_template"),
                "is_backlog_activated", source == null ? !kanban : bool(source, "is_backlog_activated"),
                "is_kanban_activated", kanban,
                "is_wiki_activated", source == null || bool(source, "is_wiki_activated"),
                "is_issues_activated", source == null || bool(source, "is_issues_activated"),
                "is_epics_activated", source == null || bool(source, "is_epics_activated"),
                "is_contact_activated", source != null && bool(source, "is_contact_activated"),
                "is_looking_for_people", source != null && bool(source, "is_looking_for_people"),
                "looking_for_people_note", source == null ? "" : str(source, "looking_for_people_note"),
                "tags", source == null ? new JsonArray() : source.get("tags").deepCopy(),
                "tags_colors", source == null ? new JsonObject() : source.get("tags_colors").deepCopy(),
                "logo_small_url", null, "logo_big_url", null,
                "_watchers", Store.json(Collections.singletonList(me)), "_fans", new JsonArray(),
                "_notify", obj(String.valueOf(me), 1), "_next_ref", 1));
        int pid = integer(p, "id");
        Map<String, Map<String, Integer>> idMap = new HashMap<>();
        for (String table : CATALOGS) {
            Map<String, Integer> ids = new HashMap<>();
            idMap.put(table, ids);
            if (source != null) {
                for (JsonObject row : catalog(table, integer(source, "id"))) {
                    JsonObject copy = row.deepCopy();
                    copy.addProperty("project", pid);
                    ids.put(str(row, "id"), integer(db.add(table, copy), "id"));
                }
            } else {
                fillTemplate(table, pid);
            }
        }
        String[][] defaults = {{"default_us_status", "userstory-statuses"}, {"default_task_status", "task-statuses"},
                {"default_issue_status", "issue-statuses"}, {"default_epic_status", "epic-statuses"},
                {"default_issue_type", "issue-types"}, {"default_priority", "priorities"},
                {"default_severity", "severities"}, {"default_points", "points"}};
        for (String[] d : defaults) {
            Integer id = source == null ? null : idMap.get(d[1]).get(str(source, d[0]));
            if (id == null) {
                List<JsonObject> rows = catalog(d[1], pid);
                id = integer(rows.get(0), "id");
                for (JsonObject row : rows) {
                    if ("Normal".equals(str(row, "name"))) {
                        id = integer(row, "id");
                    }
                }
            }
            p.addProperty(d[0], id);
        }
        timeline("projects.project.create", pid, me, null, new JsonObject());
        addMember(pid, me, roleByName(pid, OWNER_ROLE), true, null, me);
        if (source != null && users != null) {
            for (JsonElement e : users) {
                Integer uid = e.isJsonObject() ? integer(e.getAsJsonObject(), "id") : integer(str(e));
                if (uid == null || user(uid) == null || uid == me || isMember(pid, uid)) {
                    continue;
                }
                JsonObject old = membership(integer(source, "id"), uid);
                Integer role = old == null ? null : idMap.get("roles").get(str(old, "role"));
                addMember(pid, uid, role == null ? integer(catalog("roles", pid).get(0), "id") : role,
                        old != null && bool(old, "is_admin"), null, me);
            }
        }
        return p;
    }

    private void fillTemplate(String table, int pid) {
        Object[][] rows;
        switch (table) {
            case "userstory-statuses": rows = US_STATUSES; break;
            case "task-statuses": rows = TASK_STATUSES; break;
            case "issue-statuses": rows = ISSUE_STATUSES; break;
            case "epic-statuses": rows = EPIC_STATUSES; break;
            case "issue-types": rows = ISSUE_TYPES; break;
            case "priorities": rows = PRIORITIES; break;
            case "severities": rows = SEVERITIES; break;
            case "points": rows = POINTS; break;
            default: rows = ROLES; break;
        }
        for (int i = 0; i < rows.length; i++) {
            Object[] r = rows[i];
            JsonObject row = obj("project", pid, "name", r[0], "order", i + 1);
            if (table.endsWith("statuses")) {
                row.addProperty("slug", Store.slugify((String) r[0]));
                row.addProperty("color", (String) r[1]);
                row.addProperty("is_closed", (Boolean) r[2]);
                row.addProperty("is_archived", (Boolean) r[3]);
                row.add("wip_limit", JsonNull.INSTANCE);
            } else if (table.equals("points")) {
                row.add("value", Store.json(r[1]));
            } else if (table.equals("roles")) {
                row.addProperty("slug", Store.slugify((String) r[0]));
                row.addProperty("computable", (Boolean) r[1]);
                // Roles get an empty permission list here, and rights come only from membership
                // and the admin flag (requireMember and requireAdmin). The real server checks each
                // action against the role's permission list.
                row.add("permissions", new JsonArray());
            } else {
                row.addProperty("color", (String) r[1]);
            }
            db.add(table, row);
        }
    }

    Integer roleByName(int pid, String name) {
        List<JsonObject> roles = catalog("roles", pid);
        for (JsonObject r : roles) {
            if (name.equals(str(r, "name"))) {
                return integer(r, "id");
            }
        }
        return roles.isEmpty() ? null : integer(roles.get(0), "id");
    }

    /** A membership; uid null means a pending invitation to email. */
    JsonObject addMember(int pid, Integer uid, Integer role, boolean admin, String email, int by) {
        JsonObject m = db.add("memberships", obj("project", pid, "user", uid, "email", email, "role", role,
                "is_admin", admin, "created_at", now(), "invited_by", by, "invitation_extra_text", null,
                "user_order", db.next("user_order")));
        if (uid != null) {
            JsonObject r = db.get("roles", role);
            timeline("projects.membership.create", pid, by, uid, obj("user", timelineUser(uid),
                    "role", obj("id", role, "name", r == null ? null : str(r, "name"))));
        }
        return m;
    }

    JsonObject memberJson(JsonObject m) {
        int uid = integer(m, "user");
        JsonObject u = user(uid);
        JsonObject role = db.get("roles", integer(m, "role"));
        JsonObject p = project(integer(m, "project"));
        return obj("id", uid, "username", str(u, "username"), "full_name", str(u, "full_name"),
                "full_name_display", display(u), "photo", u.get("photo"), "big_photo", u.get("big_photo"),
                "gravatar_id", u.get("gravatar_id"), "color", str(u, "color"), "is_active", true,
                "role", integer(m, "role"), "role_name", role == null ? null : str(role, "name"),
                "is_admin", bool(m, "is_admin"), "is_owner", String.valueOf(uid).equals(str(p, "owner")));
    }

    JsonObject membershipJson(JsonObject m) {
        JsonObject o = visible(m);
        Integer uid = integer(m, "user");
        JsonObject u = user(uid);
        JsonObject role = db.get("roles", integer(m, "role"));
        JsonObject p = project(integer(m, "project"));
        o.addProperty("role_name", role == null ? null : str(role, "name"));
        o.addProperty("email", u != null ? str(u, "email") : str(m, "email"));
        o.addProperty("user_email", u != null ? str(u, "email") : null);
        o.addProperty("full_name", u != null ? display(u) : null);
        o.add("photo", u != null ? u.get("photo") : JsonNull.INSTANCE);
        o.add("gravatar_id", u != null ? u.get("gravatar_id") : JsonNull.INSTANCE);
        o.addProperty("is_user_active", u != null);
        o.addProperty("is_owner", uid != null && String.valueOf(uid).equals(str(p, "owner")));
        o.addProperty("project_name", str(p, "name"));
        o.addProperty("project_slug", str(p, "slug"));
        return o;
    }

    /** A project as the list (detail false: members are ids) or the detail models read it. */
    JsonObject projectJson(JsonObject p, int me, boolean detail) {
        JsonObject o = visible(p);
        int pid = integer(p, "id");
        JsonArray fans = arr(p, "_fans");
        JsonArray watchers = arr(p, "_watchers");
        o.add("owner", userInfo(integer(p, "owner")));
        o.addProperty("is_fan", contains(fans, me));
        o.addProperty("total_fans", fans.size());
        o.addProperty("is_watcher", contains(watchers, me));
        o.addProperty("total_watchers", watchers.size());
        JsonElement level = p.getAsJsonObject("_notify").get(String.valueOf(me));
        o.add("notify_level", level == null ? JsonNull.INSTANCE : level);
        o.addProperty("i_am_member", isMember(pid, me));
        o.addProperty("i_am_admin", isAdmin(pid, me));
        o.addProperty("i_am_owner", String.valueOf(me).equals(str(p, "owner")));
        if (String.valueOf(me).equals(str(p, "_transfer_to"))) {
            // the transfer request as sent to the member asked to take the project
            o.add("transfer_token", p.get("_transfer_token"));
        }
        o.addProperty("total_memberships", memberIds(pid).size());
        o.addProperty("total_milestones", db.where("milestones", "project", pid).size());
        JsonArray members = new JsonArray();
        for (JsonObject m : sorted(memberships(pid), "user_order")) {
            if (integer(m, "user") != null) {
                members.add(detail ? memberJson(m) : Store.json(integer(m, "user")));
            }
        }
        o.add("members", members);
        if (detail) {
            o.add("roles", rows(catalog("roles", pid)));
            o.add("us_statuses", rows(catalog("userstory-statuses", pid)));
            o.add("task_statuses", rows(catalog("task-statuses", pid)));
            o.add("issue_statuses", rows(catalog("issue-statuses", pid)));
            o.add("epic_statuses", rows(catalog("epic-statuses", pid)));
            o.add("issue_types", rows(catalog("issue-types", pid)));
            o.add("priorities", rows(catalog("priorities", pid)));
            o.add("severities", rows(catalog("severities", pid)));
            o.add("points", rows(catalog("points", pid)));
        }
        return o;
    }

    /** Removes a project and everything stored for it. */
    void deleteProject(int pid) {
        for (String t : new String[]{"userstories", "tasks", "issues", "epics", "milestones", "wiki", "wiki-links",
                "attachments", "memberships", "timeline"}) {
            for (JsonObject o : db.where(t, "project", pid)) {
                if (t.equals("epics")) {
                    for (JsonObject l : db.where("epic-links", "epic", integer(o, "id"))) {
                        db.remove("epic-links", integer(l, "id"));
                    }
                }
                db.remove(t, integer(o, "id"));
            }
        }
        for (String t : CATALOGS) {
            for (JsonObject o : db.where(t, "project", pid)) {
                db.remove(t, integer(o, "id"));
            }
        }
        db.remove("projects", pid);
    }

    // ---------------------------------------------------------------- merging

    static String statusTable(String kind) {
        switch (kind) {
            case "userstories": return "userstory-statuses";
            case "tasks": return "task-statuses";
            case "issues": return "issue-statuses";
            default: return "epic-statuses";
        }
    }

    static String event(String kind) {
        switch (kind) {
            case "userstories": return "userstories.userstory";
            case "tasks": return "tasks.task";
            case "issues": return "issues.issue";
            case "epics": return "epics.epic";
            case "milestones": return "milestones.milestone";
            default: return "wiki.wikipage";
        }
    }

    static String dataKey(String kind) {
        switch (kind) {
            case "userstories": return "userstory";
            case "tasks": return "task";
            case "issues": return "issue";
            case "epics": return "epic";
            case "milestones": return "milestone";
            default: return "wikipage";
        }
    }

    static JsonElement coerce(String key, JsonElement v) {
        if (isNull(v)) {
            return JsonNull.INSTANCE;
        }
        boolean typed = INTS.contains(key) || LONGS.contains(key) || BOOLS.contains(key);
        if (!typed) {
            return v;
        }
        if (!v.isJsonPrimitive()) {
            throw ApiError.bad(key + ": invalid value " + v);
        }
        String s = str(v).trim();
        if (BOOLS.contains(key)) {
            if (s.equalsIgnoreCase("true") || s.equals("1")) {
                return Store.json(true);
            }
            if (s.equalsIgnoreCase("false") || s.equals("0")) {
                return Store.json(false);
            }
            throw ApiError.bad(key + ": must be true or false");
        }
        if (s.isEmpty() || s.equals("null")) {
            return JsonNull.INSTANCE;
        }
        try {
            double d = Double.parseDouble(s);
            return INTS.contains(key) ? Store.json((int) d) : Store.json((long) d);
        } catch (NumberFormatException e) {
            throw ApiError.bad(key + ": a number is required, not '" + s + "'");
        }
    }

    /**
     * Applies the writable fields of body to row o of the given kind (unknown and read-only
     * fields are ignored) and returns the changed fields as key -> [old, new].
     */
    Map<String, JsonElement[]> merge(String kind, JsonObject o, JsonObject body) {
        Map<String, JsonElement[]> changes = new LinkedHashMap<>();
        Integer pid = kind.equals("projects") ? integer(o, "id") : integer(o, "project");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String k = e.getKey();
            if (!WRITABLE.get(kind).contains(k)) {
                continue;
            }
            JsonElement nv;
            if (k.equals("tags")) {
                nv = kind.equals("projects") ? tagNames(e.getValue()) : tags(pid, e.getValue());
            } else if (k.equals("points")) {
                nv = points(pid, o.get("points"), e.getValue());
            } else {
                nv = coerce(k, e.getValue());
            }
            check(kind, pid, k, nv);
            JsonElement old = o.get(k) == null ? JsonNull.INSTANCE : o.get(k);
            if (!old.equals(nv)) {
                changes.put(k, new JsonElement[]{old, nv});
                o.add(k, nv);
            }
        }
        return changes;
    }

    /** Checks a new value: required texts, ids that must belong to the project. */
    private void check(String kind, Integer pid, String k, JsonElement v) {
        if ((k.equals("subject") || k.equals("name")) && (isNull(v) || str(v).trim().isEmpty())) {
            throw ApiError.bad(k + ": This field is required.");
        }
        String table;
        switch (k) {
            case "status": table = statusTable(kind); break;
            case "type": table = "issue-types"; break;
            case "priority": table = "priorities"; break;
            case "severity": table = "severities"; break;
            case "milestone": table = "milestones"; break;
            case "user_story": table = "userstories"; break;
            case "role": table = "roles"; break;
            case "assigned_to":
                if (!isNull(v) && !memberIds(pid).contains(integer(str(v)))) {
                    throw ApiError.bad("assigned_to: the user is not a member of the project.");
                }
                return;
            case "watchers":
                if (!v.isJsonArray()) {
                    throw ApiError.bad("watchers: a list of user ids is required.");
                }
                for (JsonElement w : v.getAsJsonArray()) {
                    if (!memberIds(pid).contains(integer(str(w)))) {
                        throw ApiError.bad("watchers: user " + str(w) + " is not a member of the project.");
                    }
                }
                return;
            default: return;
        }
        if (isNull(v)) {
            if (k.equals("status") || k.equals("role") || k.equals("type") || k.equals("priority") || k.equals("severity")) {
                throw ApiError.bad(k + ": This field may not be null.");
            }
            return;
        }
        JsonObject row = db.get(table, integer(str(v)));
        if (row == null || !String.valueOf(pid).equals(str(row, "project"))) {
            throw ApiError.bad(k + ": invalid id " + str(v) + " for this project.");
        }
    }

    /** Tags as [[name, color]], from [[name, color]], [name] or "a,b"; colours are kept per project. */
    JsonArray tags(Integer pid, JsonElement v) {
        JsonArray out = new JsonArray();
        if (isNull(v)) {
            return out;
        }
        JsonObject colors = project(pid).getAsJsonObject("tags_colors");
        Set<String> seen = new HashSet<>();
        List<JsonElement> items = new ArrayList<>();
        if (v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                items.add(e);
            }
        } else {
            for (String s : csv(str(v))) {
                items.add(Store.json(s));
            }
        }
        for (JsonElement e : items) {
            String name;
            String color = null;
            if (e.isJsonArray()) {
                JsonArray pair = e.getAsJsonArray();
                name = pair.size() > 0 ? str(pair.get(0)) : null;
                color = pair.size() > 1 ? str(pair.get(1)) : null;
            } else {
                name = str(e);
            }
            if (name == null || name.trim().isEmpty() || !seen.add(name.trim().toLowerCase())) {
                continue;
            }
            name = name.trim();
            if (color != null && color.matches("#[0-9a-fA-F]{6}")) {
                colors.addProperty(name, color);
            } else if (isNull(colors.get(name))) {
                colors.addProperty(name, color(colors.size()));
            }
            out.add(Store.json(Arrays.asList(name, str(colors, name))));
        }
        return out;
    }

    static JsonArray tagNames(JsonElement v) {
        JsonArray out = new JsonArray();
        if (isNull(v)) {
            return out;
        }
        Iterable<?> items = v.isJsonArray() ? v.getAsJsonArray() : csv(str(v));
        for (Object e : items) {
            String name = e instanceof JsonElement && ((JsonElement) e).isJsonArray()
                    ? str(((JsonElement) e).getAsJsonArray().get(0)) : e instanceof JsonElement ? str((JsonElement) e) : (String) e;
            if (name != null && !name.trim().isEmpty() && !contains(out, name.trim())) {
                out.add(name.trim());
            }
        }
        return out;
    }

    /** Merges {"roleId": "pointId"} (an object or its JSON text) into the story's points. */
    JsonObject points(Integer pid, JsonElement old, JsonElement v) {
        JsonObject out = old != null && old.isJsonObject() ? old.getAsJsonObject().deepCopy() : new JsonObject();
        if (isNull(v)) {
            return out;
        }
        JsonElement map = v;
        if (v.isJsonPrimitive()) {
            try {
                map = new JsonParser().parse(str(v));
            } catch (RuntimeException e) {
                throw ApiError.bad("points: invalid JSON");
            }
        }
        if (!map.isJsonObject()) {
            throw ApiError.bad("points: an object {roleId: pointId} is required");
        }
        for (Map.Entry<String, JsonElement> e : map.getAsJsonObject().entrySet()) {
            JsonObject role = db.get("roles", integer(e.getKey()));
            JsonObject point = db.get("points", integer(str(e.getValue())));
            if (role == null || point == null || !String.valueOf(pid).equals(str(role, "project"))
                    || !String.valueOf(pid).equals(str(point, "project"))) {
                throw ApiError.bad("points: invalid role or point " + e.getKey() + ":" + str(e.getValue()));
            }
            out.addProperty(String.valueOf(integer(role, "id")), String.valueOf(integer(point, "id")));
        }
        return out;
    }

    /** Checks the optimistic version and bumps it. */
    static void checkVersion(JsonObject o, JsonObject body) {
        JsonElement v = body.get("version");
        if (!isNull(v) && !String.valueOf(integer(o, "version")).equals(String.valueOf(integer(str(v))))) {
            throw ApiError.bad("The version doesn't match with the current one (" + integer(o, "version")
                    + "); reload and try again.");
        }
    }

    static void bump(JsonObject o) {
        o.addProperty("version", integer(o, "version") + 1);
        o.addProperty("modified_date", now());
    }

    // ---------------------------------------------------------------- rendering items

    JsonObject status(String kind, JsonObject o) {
        return db.get(statusTable(kind), integer(o, "status"));
    }

    boolean closed(String kind, JsonObject o) {
        JsonObject s = status(kind, o);
        return s != null && bool(s, "is_closed");
    }

    Float totalPoints(JsonObject story) {
        JsonElement pts = story.get("points");
        if (pts == null || !pts.isJsonObject()) {
            return null;
        }
        Float sum = null;
        for (Map.Entry<String, JsonElement> e : pts.getAsJsonObject().entrySet()) {
            JsonObject role = db.get("roles", integer(e.getKey()));
            JsonObject point = db.get("points", integer(str(e.getValue())));
            if (role != null && bool(role, "computable") && point != null && !isNull(point.get("value"))) {
                sum = (sum == null ? 0f : sum) + point.get("value").getAsFloat();
            }
        }
        return sum;
    }

    List<JsonObject> epicLinksOfStory(int usId) {
        return db.where("epic-links", "user_story", usId);
    }

    int comments(String kind, int id) {
        int n = 0;
        for (JsonObject h : db.where("history", "_key", kind + ":" + id)) {
            if (!str(h, "comment").isEmpty() && isNull(h.get("delete_comment_date"))) {
                n++;
            }
        }
        return n;
    }

    JsonArray attachmentsOf(String kind, int id) {
        JsonArray a = new JsonArray();
        for (JsonObject at : db.where("attachments", "object_id", id)) {
            if (kind.equals(str(at, "_kind"))) {
                a.add(visible(at));
            }
        }
        return a;
    }

    /** One stored item as the client's model reads it, with everything computed from the store. */
    JsonObject render(String kind, JsonObject o, int me, boolean withTasks, boolean withAttachments) {
        JsonObject out = visible(o);
        int id = integer(o, "id");
        int pid = integer(o, "project");
        JsonObject s = status(kind, o);
        if (s != null) {
            out.add("status_extra_info", obj("name", str(s, "name"), "color", str(s, "color"), "is_closed", bool(s, "is_closed")));
        } else {
            out.add("status_extra_info", JsonNull.INSTANCE);
        }
        out.addProperty("is_closed", s != null && bool(s, "is_closed"));
        out.add("assigned_to_extra_info", userInfo(integer(o, "assigned_to")));
        out.add("owner_extra_info", userInfo(integer(o, "owner")));
        JsonArray watchers = arr(o, "watchers");
        out.add("watchers", watchers.deepCopy());
        out.addProperty("is_watcher", contains(watchers, me));
        out.addProperty("total_watchers", watchers.size());
        out.remove("voters");
        out.addProperty("is_voter", contains(arr(o, "voters"), me));
        out.addProperty("total_voters", arr(o, "voters").size());
        out.addProperty("description_html", html(str(o, "description")));
        out.addProperty("total_comments", comments(kind, id));
        for (String b : new String[]{"is_blocked", "team_requirement", "client_requirement", "is_iocaine"}) {
            if (o.has(b)) {
                out.addProperty(b, bool(o, b));
            }
        }
        if (isNull(o.get("blocked_note"))) {
            out.addProperty("blocked_note", "");
        }
        JsonObject p = project(pid);
        out.add("project_extra_info", obj("id", pid, "name", str(p, "name"), "slug", str(p, "slug"),
                "logo_small_url", p.get("logo_small_url")));
        JsonObject ms = db.get("milestones", integer(o, "milestone"));
        if (kind.equals("userstories")) {
            out.add("total_points", Store.json(totalPoints(o)));
            out.add("milestone_name", ms == null ? JsonNull.INSTANCE : ms.get("name"));
            out.add("milestone_slug", ms == null ? JsonNull.INSTANCE : ms.get("slug"));
            JsonArray epics = new JsonArray();
            for (JsonObject l : epicLinksOfStory(id)) {
                JsonObject e = db.get("epics", integer(l, "epic"));
                epics.add(obj("id", integer(e, "id"), "ref", integer(e, "ref"), "subject", str(e, "subject"),
                        "color", str(e, "color"), "project", obj("id", pid, "name", str(p, "name"), "slug", str(p, "slug"))));
            }
            out.add("epics", epics);
            if (withTasks) {
                JsonArray tasks = new JsonArray();
                for (JsonObject t : sorted(db.where("tasks", "user_story", id), "us_order")) {
                    tasks.add(render("tasks", t, me, false, false));
                }
                out.add("tasks", tasks);
            }
        } else if (kind.equals("tasks")) {
            JsonObject us = db.get("userstories", integer(o, "user_story"));
            out.add("user_story_extra_info", us == null ? JsonNull.INSTANCE
                    : obj("id", integer(us, "id"), "ref", integer(us, "ref"), "subject", str(us, "subject")));
            out.add("milestone_slug", ms == null ? JsonNull.INSTANCE : ms.get("slug"));
        } else if (kind.equals("epics")) {
            float total = 0;
            float done = 0;
            for (JsonObject l : db.where("epic-links", "epic", id)) {
                JsonObject us = db.get("userstories", integer(l, "user_story"));
                if (us != null) {
                    total++;
                    if (closed("userstories", us)) {
                        done++;
                    }
                }
            }
            out.add("user_stories_counts", obj("total", total, "closed", done, "progress", done));
        }
        if (withAttachments) {
            out.add("attachments", attachmentsOf(kind, id));
        }
        return out;
    }

    /** A milestone with its stories and their points (sums of the stories' total points). */
    JsonObject milestoneJson(JsonObject m, int me) {
        JsonObject out = visible(m);
        int id = integer(m, "id");
        float total = 0;
        float done = 0;
        boolean allClosed = true;
        JsonArray stories = new JsonArray();
        List<JsonObject> list = sorted(db.where("userstories", "milestone", id), "sprint_order");
        for (JsonObject us : list) {
            Float pts = totalPoints(us);
            boolean c = closed("userstories", us);
            total += pts == null ? 0 : pts;
            done += c && pts != null ? pts : 0;
            allClosed &= c;
            stories.add(render("userstories", us, me, false, false));
        }
        out.add("user_stories", stories);
        out.addProperty("total_points", total);
        out.addProperty("closed_points", done);
        out.addProperty("closed", !list.isEmpty() && allClosed);
        JsonArray watchers = arr(m, "watchers");
        out.addProperty("is_watcher", contains(watchers, me));
        out.addProperty("total_watchers", watchers.size());
        return out;
    }

    /** A short description of an item for timeline entries. */
    JsonObject brief(String kind, JsonObject o) {
        if (kind.equals("milestones")) {
            return obj("id", integer(o, "id"), "name", str(o, "name"), "slug", str(o, "slug"));
        }
        if (kind.equals("wiki")) {
            return obj("id", integer(o, "id"), "slug", str(o, "slug"));
        }
        JsonObject b = obj("id", integer(o, "id"), "ref", integer(o, "ref"), "subject", str(o, "subject"));
        if (kind.equals("tasks")) {
            JsonObject us = db.get("userstories", integer(o, "user_story"));
            b.add("userstory", us == null ? JsonNull.INSTANCE : brief("userstories", us));
        }
        return b;
    }

    // ---------------------------------------------------------------- lists

    static List<JsonObject> sorted(List<JsonObject> list, String field) {
        final boolean desc = field.startsWith("-");
        final String f = desc ? field.substring(1) : field;
        List<JsonObject> out = new ArrayList<>(list);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = cmp(a.get(f), b.get(f));
                if (c == 0) {
                    c = Integer.compare(integer(a, "id"), integer(b, "id"));
                }
                return desc ? -c : c;
            }
        });
        return out;
    }

    private static int cmp(JsonElement a, JsonElement b) {
        if (isNull(a) || isNull(b)) {
            return isNull(a) == isNull(b) ? 0 : isNull(a) ? 1 : -1;
        }
        Double x = Store.number(a);
        Double y = Store.number(b);
        if (x != null && y != null) {
            return Double.compare(x, y);
        }
        return str(a).compareTo(str(b));
    }

    /** Pages a list when the request sends "page" (and no x-disable-pagination); past the end is 404. */
    static JsonArray page(List<? extends JsonElement> all, TaigaServer.Req r, int size) {
        JsonArray out = new JsonArray();
        Integer page = r.qi("page");
        if (page == null || r.unpaged()) {
            for (JsonElement e : all) {
                out.add(e);
            }
            return out;
        }
        long from = (long) (page - 1) * size;
        if (page < 1 || (page > 1 && from >= all.size())) {
            throw new ApiError(404, "Invalid page.", "taiga.base.exceptions.NotFound");
        }
        for (long i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get((int) i));
        }
        return out;
    }

    /** Whether a value, as text, is in a comma-separated list ("null" stands for none). */
    static boolean inCsv(String csv, JsonElement value) {
        for (String want : csv(csv)) {
            if (want.equals("null") ? isNull(value) : want.equals(str(value))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list filters the client sends (skip: the one category left out, for filters_data):
     * comma-separated ids with "null" meaning none, tags by name, watchers, closed flags, q.
     */
    boolean matches(String kind, JsonObject o, Map<String, String> f, String skip) {
        for (Map.Entry<String, String> e : f.entrySet()) {
            String k = e.getKey();
            String v = e.getValue();
            if (k.equals(skip) || v == null || v.isEmpty()) {
                continue;
            }
            switch (k) {
                case "project": case "status": case "assigned_to": case "owner": case "milestone":
                case "type": case "priority": case "severity": case "user_story": case "ref":
                    if (!inCsv(v, o.get(k))) {
                        return false;
                    }
                    break;
                case "tags": {
                    boolean any = false;
                    for (JsonElement t : arr(o, "tags")) {
                        String name = t.isJsonArray() ? str(t.getAsJsonArray().get(0)) : str(t);
                        any |= csv(v).contains(name);
                    }
                    if (!any) {
                        return false;
                    }
                    break;
                }
                case "epic": {
                    if (!kind.equals("userstories")) {
                        break;
                    }
                    List<JsonObject> links = epicLinksOfStory(integer(o, "id"));
                    boolean any = links.isEmpty() && csv(v).contains("null");
                    for (JsonObject l : links) {
                        any |= csv(v).contains(str(l, "epic"));
                    }
                    if (!any) {
                        return false;
                    }
                    break;
                }
                case "watchers": {
                    boolean any = false;
                    for (String uid : csv(v)) {
                        any |= contains(arr(o, "watchers"), uid);
                    }
                    if (!any) {
                        return false;
                    }
                    break;
                }
                case "is_closed": case "status__is_closed":
                    if (closed(kind, o) != bool(v)) {
                        return false;
                    }
                    break;
                case "milestone__isnull":
                    if (isNull(o.get("milestone")) != bool(v)) {
                        return false;
                    }
                    break;
                case "q": {
                    String subject = str(o, "subject") == null ? "" : str(o, "subject").toLowerCase();
                    if (!subject.contains(v.toLowerCase()) && !v.equals(str(o, "ref")) && !v.equals("#" + str(o, "ref"))) {
                        return false;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- history and timeline

    /** A history entry: type 1 change, 2 creation, 3 deletion; a comment makes it a comment. */
    void history(String kind, int id, int me, int type, Map<String, JsonElement[]> changes, String comment) {
        JsonObject diff = new JsonObject();
        if (changes != null) {
            for (Map.Entry<String, JsonElement[]> e : changes.entrySet()) {
                JsonArray pair = new JsonArray();
                pair.add(e.getValue()[0]);
                pair.add(e.getValue()[1]);
                diff.add(e.getKey(), pair);
            }
        }
        db.add("history", obj("_key", kind + ":" + id, "_user", me, "created_at", now(), "type", type,
                "diff", diff, "values_diff", diff.deepCopy(), "comment", comment == null ? "" : comment,
                "comment_html", html(comment), "delete_comment_date", null, "delete_comment_user", null,
                "edit_comment_date", null, "is_hidden", false, "is_snapshot", false));
    }

    JsonObject historyJson(JsonObject h, String kind, int objectId) {
        JsonObject o = visible(h);
        o.addProperty("id", String.valueOf(integer(h, "id")));
        o.addProperty("key", event(kind) + ":" + objectId);
        JsonObject u = user(integer(h, "_user"));
        o.add("user", obj("pk", integer(u, "id"), "username", str(u, "username"), "name", display(u),
                "photo", u.get("photo"), "big_photo", u.get("big_photo"), "gravatar_id", u.get("gravatar_id"),
                "is_active", true));
        return o;
    }

    /**
     * A timeline entry by actor (about: the member a membership entry concerns). data gets the
     * acting user (unless given) and the project.
     */
    void timeline(String eventType, Integer pid, int actor, Integer about, JsonObject data) {
        if (!data.has("user")) {
            data.add("user", timelineUser(actor));
        }
        JsonObject p = project(pid);
        if (p != null) {
            data.add("project", obj("id", pid, "name", str(p, "name"), "slug", str(p, "slug"),
                    "description", str(p, "description")));
        }
        db.add("timeline", obj("event_type", eventType, "created", now(), "project", pid, "data", data,
                "namespace", pid == null ? "user:" + actor : "project:" + pid, "content_type", null,
                "object_id", pid, "data_content_type", null, "_actor", actor, "_about", about));
    }

    /** Writes the change entry for status, assignment and sprint changes and comments. */
    void changeTimeline(String kind, JsonObject o, int me, Map<String, JsonElement[]> changes, String comment) {
        JsonObject diff = new JsonObject();
        for (Map.Entry<String, JsonElement[]> e : changes.entrySet()) {
            String k = e.getKey();
            String a;
            String b;
            if (k.equals("status")) {
                a = nameOf(statusTable(kind), e.getValue()[0]);
                b = nameOf(statusTable(kind), e.getValue()[1]);
            } else if (k.equals("assigned_to")) {
                JsonObject ua = user(integer(str(e.getValue()[0])));
                JsonObject ub = user(integer(str(e.getValue()[1])));
                a = ua == null ? null : display(ua);
                b = ub == null ? null : display(ub);
            } else if (k.equals("milestone")) {
                a = nameOf("milestones", e.getValue()[0]);
                b = nameOf("milestones", e.getValue()[1]);
            } else if (k.equals("estimated_start") || k.equals("estimated_finish") || k.equals("name")
                    || kind.equals("projects")) {
                a = str(e.getValue()[0]);
                b = str(e.getValue()[1]);
            } else {
                continue;
            }
            diff.add(k, Store.json(Arrays.asList(a, b)));
        }
        boolean hasComment = comment != null && !comment.trim().isEmpty();
        if (diff.size() == 0 && !hasComment) {
            return;
        }
        JsonObject data = obj("values_diff", diff, "comment", hasComment ? comment : "",
                "comment_html", hasComment ? html(comment) : "");
        if (!kind.equals("projects")) {
            data.add(dataKey(kind), brief(kind, o));
        }
        int pid = kind.equals("projects") ? integer(o, "id") : integer(o, "project");
        timeline(kind.equals("projects") ? "projects.project.change" : event(kind) + ".change", pid, me, null, data);
    }

    private String nameOf(String table, JsonElement id) {
        JsonObject row = db.get(table, integer(str(id)));
        return row == null ? null : str(row, "name");
    }

    // ---------------------------------------------------------------- files and feedback

    /** Drops the attachments (and their files) and the history of an item. */
    void forget(String kind, int id) {
        for (JsonObject a : db.where("attachments", "object_id", id)) {
            if (kind.equals(str(a, "_kind"))) {
                dropMedia(str(a, "url"));
                db.remove("attachments", integer(a, "id"));
            }
        }
        for (JsonObject h : db.where("history", "_key", kind + ":" + id)) {
            db.remove("history", integer(h, "id"));
        }
    }

    /** Keeps a file and returns its absolute address under /media/. */
    String saveMedia(String dir, String name, byte[] data, String contentType) {
        String encoded;
        try {
            encoded = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            encoded = "file";
        }
        String path = "/media/" + dir + "/" + encoded;
        // Uploaded files live only in this in-memory map and are served from it by media(). The
        // real server writes them to its media storage, so here they last only as long as this
        // Model.
        mMedia.put(path, new TaigaServer.Raw(data, contentType == null ? "application/octet-stream" : contentType));
        return mServer.url() + path;
    }

    void dropMedia(String url) {
        if (url != null && url.startsWith(mServer.url())) {
            mMedia.remove(url.substring(mServer.url().length()));
        }
    }

    TaigaServer.Raw media(String rawPath) {
        return mMedia.get(rawPath);
    }

    /** The feedback form post (description, username, files[i]); kept in memory. */
    JsonObject feedback(TaigaServer.Req r) {
        String description = str(r.body, "description");
        if (description == null || description.trim().isEmpty()) {
            return obj("success", false, "errors", Collections.singletonList("A description is required."));
        }
        JsonArray files = new JsonArray();
        for (Multipart.Part p : r.parts.values()) {
            if (p.fileName != null) {
                files.add(obj("name", p.fileName, "size", p.data.length, "url",
                        saveMedia("feedback/" + db.next("feedback-file"), p.fileName, p.data, p.contentType)));
            }
        }
        db.add("feedback", obj("description", description, "username", str(r.body, "username"), "files", files,
                "created_date", now()));
        return obj("success", true, "errors", new JsonArray());
    }

}
