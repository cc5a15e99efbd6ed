/*
 * Part of a small working stand-in for the self-hosted project-management server, used by the
 * tests and the start example. Users (me, profiles, stats, contacts, watched/voted/liked lists),
 * projects, memberships, catalogs (statuses, points, roles, types, priorities, severities),
 * timelines, user storage, wiki pages and wiki links.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.Store.arr;
import static server.Store.bool;
import static server.Store.contains;
import static server.Store.integer;
import static server.Store.isNull;
import static server.Store.now;
import static server.Store.obj;
import static server.Store.str;
import static server.Store.visible;

/**
 * Routes each request by its first path segment to handlers for catalogs, users, projects,
 * memberships, timelines, user storage, wiki pages and wiki links, all of which read and change
 * rows in the shared store reached through the model. A route no handler serves gives the
 * unhandled marker or a not-allowed error.
 */
final class ProjectApi {

    private final Model mModel;
    private final Store db;

    ProjectApi(Model model) {
        mModel = model;
        db = model.db;
    }

    Object handle(TaigaServer.Req r) {
        String s0 = r.seg(0);
        int me = r.meId();
        if (s0 == null) {
            return ItemApi.UNHANDLED;
        }
        if (Arrays.asList(Model.CATALOGS).contains(s0) && r.size() == 1 && r.method.equals("GET")) {
            Integer pid = r.qi("project");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject row : Model.sorted(db.all(s0), "order")) {
                Integer rowProject = integer(row, "project");
                if (pid == null ? mModel.canSee(mModel.project(rowProject), me)
                        : pid.equals(rowProject)) {
                    out.add(visible(row));
                }
            }
            if (pid != null) {
                mModel.visibleProject(pid, me);
            }
            return Model.page(out, r, Model.PAGE_SIZE);
        }
        switch (s0) {
            case "users": return users(r, me);
            case "projects": return projects(r, me);
            case "memberships": return memberships(r, me);
            case "timeline": return timeline(r, me);
            case "user-storage": return storage(r, me);
            case "wiki": return wiki(r, me);
            case "wiki-links": return wikiLinks(r, me);
            default: return ItemApi.UNHANDLED;
        }
    }

    // ---------------------------------------------------------------- users

    private Object users(TaigaServer.Req r, int me) {
        if (!r.method.equals("GET") || r.size() < 2) {
            return ItemApi.UNHANDLED;
        }
        JsonObject u = "me".equals(r.seg(1)) ? r.me : mModel.user(integer(r.seg(1)));
        if (u == null) {
            throw ApiError.notFound();
        }
        int uid = integer(u, "id");
        String what = r.seg(2);
        if (what == null) {
            return mModel.userJson(u, uid == me);
        }
        switch (what) {
            case "stats": {
                int closed = 0;
                for (JsonObject us : db.where("userstories", "assigned_to", uid)) {
                    closed += mModel.closed("userstories", us) ? 1 : 0;
                }
                return obj("roles", mModel.roleNames(uid), "total_num_closed_userstories", closed,
                        "total_num_contacts", mModel.contacts(uid).size(), "total_num_projects", mModel.projectsOf(uid).size());
            }
            case "contacts": {
                List<JsonElement> out = new ArrayList<>();
                for (Integer cid : mModel.contacts(uid)) {
                    JsonObject c = mModel.user(cid);
                    out.add(obj("id", cid, "username", str(c, "username"), "full_name", str(c, "full_name"),
                            "full_name_display", Model.display(c), "photo", c.get("photo"), "big_photo", c.get("big_photo"),
                            "gravatar_id", c.get("gravatar_id"), "bio", str(c, "bio"), "color", str(c, "color"),
                            "lang", str(c, "lang"), "roles", mModel.roleNames(cid)));
                }
                return Model.page(out, r, Model.PAGE_SIZE);
            }
            case "watched":
                return interests(uid, "watchers", r, me);
            case "voted":
                return interests(uid, "voters", r, me);
            case "liked": {
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject p : db.all("projects")) {
                    if (contains(arr(p, "_fans"), uid) && mModel.canSee(p, me) && search(r.q("q"), str(p, "name"))) {
                        out.add(projectItem(p, me));
                    }
                }
                return Model.page(out, r, Model.PAGE_SIZE);
            }
            default:
                return ItemApi.UNHANDLED;
        }
    }

    private static boolean search(String q, String text) {
        return q == null || (text != null && text.toLowerCase().contains(q.toLowerCase()));
    }

    /** A project as the watched / liked lists show it. */
    private JsonObject projectItem(JsonObject p, int me) {
        JsonArray fans = arr(p, "_fans");
        JsonArray watchers = arr(p, "_watchers");
        return obj("type", "project", "id", integer(p, "id"), "name", str(p, "name"), "slug", str(p, "slug"),
                "description", str(p, "description"), "logo_small_url", p.get("logo_small_url"),
                "project", integer(p, "id"), "project_name", str(p, "name"), "is_private", bool(p, "is_private"),
                "is_fan", contains(fans, me), "total_fans", fans.size(), "is_watcher", contains(watchers, me),
                "total_watchers", watchers.size(), "is_voter", false, "total_voters", 0,
                "assigned_to", null, "status", null, "subject", null, "ref", null);
    }

    /** Projects and items the user watches (field "watchers") or voted for ("voters"). */
    private Object interests(int uid, String field, TaigaServer.Req r, int me) {
        String type = r.q("type");
        String q = r.q("q");
        List<JsonElement> out = new ArrayList<>();
        if (field.equals("watchers") && (type == null || type.equals("project"))) {
            for (JsonObject p : db.all("projects")) {
                if (contains(arr(p, "_watchers"), uid) && mModel.canSee(p, me) && search(q, str(p, "name"))) {
                    out.add(projectItem(p, me));
                }
            }
        }
        String[][] kinds = {{"userstories", "userstory"}, {"tasks", "task"}, {"issues", "issue"}};
        for (String[] k : kinds) {
            if (type != null && !type.equals(k[1])) {
                continue;
            }
            for (JsonObject o : db.all(k[0])) {
                JsonObject p = mModel.project(integer(o, "project"));
                if (!contains(arr(o, field), uid) || !mModel.canSee(p, me) || !search(q, str(o, "subject"))) {
                    continue;
                }
                JsonObject status = mModel.status(k[0], o);
                JsonObject assigned = mModel.user(integer(o, "assigned_to"));
                out.add(obj("type", k[1], "id", integer(o, "id"), "ref", integer(o, "ref"), "subject", str(o, "subject"),
                        "description", str(o, "description"), "project", integer(p, "id"), "project_name", str(p, "name"),
                        "project_slug", str(p, "slug"), "logo_small_url", p.get("logo_small_url"),
                        "is_private", bool(p, "is_private"), "status", status == null ? null : str(status, "name"),
                        "status_color", status == null ? null : str(status, "color"),
                        "assigned_to", integer(o, "assigned_to"), "assigned_to_extra_info", mModel.userInfo(integer(o, "assigned_to")),
                        "assigned_to_full_name", assigned == null ? null : Model.display(assigned),
                        "is_watcher", contains(arr(o, "watchers"), me), "total_watchers", arr(o, "watchers").size(),
                        "is_voter", contains(arr(o, "voters"), me), "total_voters", arr(o, "voters").size()));
            }
        }
        return Model.page(out, r, Model.PAGE_SIZE);
    }

    // ---------------------------------------------------------------- projects

    private Object projects(TaigaServer.Req r, int me) {
        String s1 = r.seg(1);
        if (s1 == null && r.method.equals("GET")) {
            Integer member = r.qi("member");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : db.all("projects")) {
                if (mModel.canSee(p, me) && (member == null || mModel.isMember(integer(p, "id"), member))) {
                    rows.add(p);
                }
            }
            if (member != null && "memberships__user_order".equals(r.q("order_by"))) {
                for (JsonObject p : rows) {
                    p.add("_order", mModel.membership(integer(p, "id"), member).get("user_order"));
                }
                rows = Model.sorted(rows, "_order");
            }
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : rows) {
                p.remove("_order");
                out.add(mModel.projectJson(p, me, false));
            }
            return Model.page(out, r, Model.PAGE_SIZE);
        }
        if (s1 == null && r.method.equals("POST")) {
            Integer template = integer(r.body, "creation_template");
            if (template == null || (template != 1 && template != 2)) {
                throw ApiError.bad("creation_template: 1 (scrum) or 2 (kanban) is required.");
            }
            JsonObject p = mModel.createProject(me, str(r.body, "name"), str(r.body, "description"),
                    bool(r.body, "is_private"), template, null, null);
            return mModel.projectJson(p, me, true);
        }
        if ("by_slug".equals(s1) && r.method.equals("GET")) {
            JsonObject p = db.one("projects", "slug", r.q("slug"));
            if (p == null) {
                throw ApiError.notFound();
            }
            return mModel.projectJson(mModel.visibleProject(integer(p, "id"), me), me, true);
        }
        JsonObject p = mModel.visibleProject(integer(s1), me);
        int pid = integer(p, "id");
        String action = r.seg(2);
        if (action == null) {
            switch (r.method) {
                case "GET":
                    return mModel.projectJson(p, me, true);
                case "PATCH":
                case "PUT": {
                    mModel.requireAdmin(pid, me);
                    Map<String, JsonElement[]> changes = mModel.merge("projects", p, r.body);
                    p.addProperty("modified_date", now());
                    mModel.changeTimeline("projects", p, me, changes, null);
                    return mModel.projectJson(p, me, true);
                }
                case "DELETE":
                    mModel.requireAdmin(pid, me);
                    for (JsonObject a : db.where("attachments", "project", pid)) {
                        mModel.dropMedia(str(a, "url"));
                    }
                    mModel.dropMedia(str(p, "logo_big_url"));
                    mModel.deleteProject(pid);
                    return null;
                default:
                    throw ItemApi.notAllowed();
            }
        }
        if (!r.method.equals("POST")) {
            throw ItemApi.notAllowed();
        }
        switch (action) {
            case "duplicate": {
                JsonObject copy = mModel.createProject(me, str(r.body, "name"), str(r.body, "description"),
                        bool(r.body, "is_private"), 0, p, r.body.has("users") && r.body.get("users").isJsonArray()
                                ? r.body.getAsJsonArray("users") : null);
                return mModel.projectJson(copy, me, true);
            }
            case "leave": {
                JsonObject m = mModel.membership(pid, me);
                if (m == null) {
                    throw ApiError.forbidden("You are not a member of this project.");
                }
                if (String.valueOf(me).equals(str(p, "owner"))) {
                    throw ApiError.bad("The project owner can't leave the project; transfer the ownership first.");
                }
                removeMember(p, m, me);
                return null;
            }
            case "transfer_start": {
                if (!String.valueOf(me).equals(str(p, "owner"))) {
                    throw ApiError.forbidden("Only the project owner can transfer the project.");
                }
                Integer uid = integer(r.body, "user");
                if (uid == null || !mModel.isMember(pid, uid)) {
                    throw ApiError.bad("user: the new owner must be a member of the project.");
                }
                p.addProperty("_transfer_to", uid);
                p.addProperty("_transfer_started", now());
                p.addProperty("_transfer_token", mModel.invitationToken());
                return null;
            }
            case "transfer_accept": {
                // The addressed member takes the project with the token the request sent them.
                if (!String.valueOf(me).equals(str(p, "_transfer_to")) || !mModel.isMember(pid, me)
                        || !String.valueOf(str(p, "_transfer_token")).equals(str(r.body, "token"))) {
                    throw ApiError.bad("token: invalid or expired transfer token.");
                }
                p.addProperty("owner", me);
                p.remove("_transfer_to");
                p.remove("_transfer_started");
                p.remove("_transfer_token");
                mModel.membership(pid, me).addProperty("is_admin", true);
                p.addProperty("modified_date", now());
                return null;
            }
            case "like":
            case "unlike":
                Store.removeValue(arr(p, "_fans"), me);
                if (action.equals("like")) {
                    arr(p, "_fans").add(me);
                }
                return null;
            case "watch":
            case "unwatch": {
                Store.removeValue(arr(p, "_watchers"), me);
                p.getAsJsonObject("_notify").remove(String.valueOf(me));
                if (action.equals("watch")) {
                    arr(p, "_watchers").add(me);
                    Integer level = integer(r.body, "notify_level");
                    p.getAsJsonObject("_notify").addProperty(String.valueOf(me), level == null ? 1 : level);
                }
                return null;
            }
            case "change_logo": {
                mModel.requireAdmin(pid, me);
                Multipart.Part logo = r.parts.get("logo");
                if (logo == null || logo.fileName == null) {
                    throw ApiError.bad("logo: No file was submitted.");
                }
                mModel.dropMedia(str(p, "logo_big_url"));
                String name = logo.fileName.substring(logo.fileName.lastIndexOf('/') + 1);
                String url = mModel.saveMedia("project/" + pid + "/" + db.next("logo"), name, logo.data, logo.contentType);
                p.addProperty("logo_big_url", url);
                p.addProperty("logo_small_url", url);
                p.addProperty("modified_date", now());
                return mModel.projectJson(p, me, true);
            }
            case "remove_logo":
                mModel.requireAdmin(pid, me);
                mModel.dropMedia(str(p, "logo_big_url"));
                p.add("logo_big_url", null);
                p.add("logo_small_url", null);
                p.addProperty("modified_date", now());
                return mModel.projectJson(p, me, true);
            default:
                return ItemApi.UNHANDLED;
        }
    }

    private void removeMember(JsonObject p, JsonObject m, int me) {
        int pid = integer(p, "id");
        Integer uid = integer(m, "user");
        db.remove("memberships", integer(m, "id"));
        if (uid != null) {
            for (String kind : Model.ITEMS) {
                for (JsonObject o : db.where(kind, "project", pid)) {
                    if (uid.equals(integer(o, "assigned_to"))) {
                        o.add("assigned_to", null);
                    }
                }
            }
            mModel.timeline("projects.membership.delete", pid, me, uid, obj("user", mModel.timelineUser(uid)));
        }
    }

    // ---------------------------------------------------------------- memberships

    private Object memberships(TaigaServer.Req r, int me) {
        String s1 = r.seg(1);
        if (s1 == null && r.method.equals("GET")) {
            Integer pid = r.qi("project");
            mModel.visibleProject(pid, me);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject m : Model.sorted(mModel.memberships(pid), "user_order")) {
                JsonObject o = mModel.membershipJson(m);
                if (mModel.isAdmin(pid, me) && m.has("_token")) {
                    o.add("token", m.get("_token"));
                }
                out.add(o);
            }
            return Model.page(out, r, Model.PAGE_SIZE);
        }
        if ("bulk_create".equals(s1) && r.method.equals("POST")) {
            Integer pid = integer(r.body, "project_id");
            mModel.requireAdmin(pid, me);
            JsonArray list = r.body.has("bulk_memberships") && r.body.get("bulk_memberships").isJsonArray()
                    ? r.body.getAsJsonArray("bulk_memberships") : new JsonArray();
            List<Object[]> invites = new ArrayList<>();
            for (JsonElement e : list) {
                JsonObject b = e.getAsJsonObject();
                String name = str(b, "username") == null ? "" : str(b, "username").trim();
                JsonObject known = null;
                for (JsonObject u : db.all("users")) {
                    if (name.equals(str(u, "username")) || name.equalsIgnoreCase(str(u, "email"))) {
                        known = u;
                    }
                }
                String email = known != null ? str(known, "email") : name;
                if (!email.matches("[^@\\s]+@[^@\\s]+")) {
                    throw ApiError.bad("username: '" + name + "' is not a valid e-mail address.");
                }
                for (JsonObject m : mModel.memberships(pid)) {
                    JsonObject u = mModel.user(integer(m, "user"));
                    if (email.equalsIgnoreCase(str(m, "email")) || (u != null && email.equalsIgnoreCase(str(u, "email")))) {
                        throw ApiError.bad(email + " is already a member of or invited to this project.");
                    }
                }
                JsonObject role = db.get("roles", integer(b, "role_id"));
                if (role == null || !String.valueOf(pid).equals(str(role, "project"))) {
                    throw ApiError.bad("role_id: invalid role for this project.");
                }
                invites.add(new Object[]{email, integer(role, "id")});
            }
            if (invites.isEmpty()) {
                throw ApiError.bad("bulk_memberships: at least one invitation is required.");
            }
            JsonArray out = new JsonArray();
            for (Object[] inv : invites) {
                JsonObject m = mModel.addMember(pid, null, (Integer) inv[1], false, (String) inv[0], me);
                m.add("invitation_extra_text", r.body.get("invitation_extra_text"));
                m.addProperty("_invitations_sent", 1);
                m.addProperty("_token", mModel.invitationToken());
                JsonObject o = mModel.membershipJson(m);
                o.add("token", m.get("_token"));
                out.add(o);
            }
            return out;
        }
        JsonObject m = s1 == null ? null : db.get("memberships", integer(s1));
        if (m == null) {
            throw ApiError.notFound();
        }
        JsonObject p = mModel.visibleProject(integer(m, "project"), me);
        int pid = integer(p, "id");
        String action = r.seg(2);
        boolean ownersRow = String.valueOf(str(p, "owner")).equals(str(m, "user"));
        mModel.requireAdmin(pid, me);
        if (action == null && (r.method.equals("PATCH") || r.method.equals("PUT"))) {
            JsonObject before = m.deepCopy();
            mModel.merge("memberships", m, r.body);
            if (ownersRow && !bool(m, "is_admin")) {
                m.addProperty("is_admin", true);
                m.add("role", before.get("role"));
                throw ApiError.bad("The project owner must stay an admin.");
            }
            return mModel.membershipJson(m);
        }
        if (action == null && r.method.equals("DELETE")) {
            if (ownersRow) {
                throw ApiError.bad("The project owner's membership can't be removed.");
            }
            removeMember(p, m, me);
            return null;
        }
        // Resending only adds one to the stored sent count in this stub, whereas the server it
        // imitates sends the invitation e-mail again.
        if ("resend_invitation".equals(action) && r.method.equals("POST")) {
            if (integer(m, "user") != null) {
                throw ApiError.bad("This invitation was already accepted.");
            }
            Integer sent = integer(m, "_invitations_sent");
            m.addProperty("_invitations_sent", sent == null ? 1 : sent + 1);
            return null;
        }
        throw ItemApi.notAllowed();
    }

    // ---------------------------------------------------------------- timelines

    private Object timeline(TaigaServer.Req r, int me) {
        String scope = r.seg(1);
        Integer id = integer(r.seg(2));
        if (!r.method.equals("GET") || scope == null || id == null) {
            return ItemApi.UNHANDLED;
        }
        List<Integer> feed = new ArrayList<>();
        if (scope.equals("project")) {
            mModel.visibleProject(id, me);
        } else if (scope.equals("profile") || scope.equals("user")) {
            if (mModel.user(id) == null) {
                throw ApiError.notFound();
            }
            if (scope.equals("profile")) {
                feed = mModel.projectsOf(id);
            }
        } else {
            return ItemApi.UNHANDLED;
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : Model.sorted(db.all("timeline"), "-id")) {
            Integer pid = integer(t, "project");
            boolean mine;
            if (scope.equals("project")) {
                mine = id.equals(pid);
            } else {
                mine = id.equals(integer(t, "_actor")) || id.equals(integer(t, "_about")) || feed.contains(pid);
            }
            if (mine && (pid == null || mModel.canSee(mModel.project(pid), me))) {
                out.add(visible(t));
            }
        }
        return Model.page(out, r, Model.PAGE_SIZE);
    }

    // ---------------------------------------------------------------- user storage

    private Object storage(TaigaServer.Req r, int me) {
        String key = r.seg(1);
        JsonObject row = null;
        for (JsonObject o : db.where("user-storage", "_owner", me)) {
            if (key != null && key.equals(str(o, "key"))) {
                row = o;
            }
        }
        if (key == null && r.method.equals("POST")) {
            String k = str(r.body, "key");
            if (k == null || k.trim().isEmpty()) {
                throw ApiError.bad("key: This field is required.");
            }
            for (JsonObject o : db.where("user-storage", "_owner", me)) {
                if (k.equals(str(o, "key"))) {
                    throw ApiError.bad("key: an entry with this key already exists.");
                }
            }
            JsonObject o = db.add("user-storage", obj("_owner", me, "key", k, "value", r.body.get("value"),
                    "created_date", now(), "modified_date", now()));
            return visible(o);
        }
        if (row == null) {
            throw ApiError.notFound();
        }
        switch (r.method) {
            case "GET":
                return visible(row);
            case "PUT":
            case "PATCH":
                if (r.body.has("value")) {
                    row.add("value", r.body.get("value"));
                }
                row.addProperty("modified_date", now());
                return visible(row);
            case "DELETE":
                db.remove("user-storage", integer(row, "id"));
                return null;
            default:
                throw ItemApi.notAllowed();
        }
    }

    // ---------------------------------------------------------------- wiki

    private JsonObject wikiJson(JsonObject w, int me) {
        JsonObject o = visible(w);
        o.addProperty("html", Store.html(str(w, "content")));
        o.addProperty("is_watcher", contains(arr(w, "watchers"), me));
        o.addProperty("total_watchers", arr(w, "watchers").size());
        return o;
    }

    private Object wiki(TaigaServer.Req r, int me) {
        String s1 = r.seg(1);
        if ("by_slug".equals(s1) && r.method.equals("GET")) {
            Integer pid = r.qi("project");
            mModel.visibleProject(pid, me);
            for (JsonObject w : db.where("wiki", "project", pid)) {
                if (str(w, "slug").equals(r.q("slug"))) {
                    return wikiJson(w, me);
                }
            }
            throw ApiError.notFound();
        }
        if (s1 == null && r.method.equals("POST")) {
            Integer pid = integer(r.body, "project");
            mModel.requireMember(pid, me);
            String slug = str(r.body, "slug");
            if (slug == null || slug.trim().isEmpty()) {
                throw ApiError.bad("slug: This field is required.");
            }
            slug = slug.trim();
            for (JsonObject w : db.where("wiki", "project", pid)) {
                if (slug.equals(str(w, "slug"))) {
                    throw ApiError.bad("slug: a page with this slug already exists.");
                }
            }
            JsonObject w = db.add("wiki", obj("project", pid, "slug", slug,
                    "content", str(r.body, "content") == null ? "" : str(r.body, "content"),
                    "owner", me, "last_modifier", me, "created_date", now(), "modified_date", now(),
                    "version", 1, "editions", 1, "watchers", Collections.singletonList(me)));
            mModel.timeline("wiki.wikipage.create", pid, me, null, obj("wikipage", mModel.brief("wiki", w)));
            return wikiJson(w, me);
        }
        JsonObject w = s1 == null ? null : db.get("wiki", integer(s1));
        if (w == null || r.seg(2) != null) {
            throw ApiError.notFound();
        }
        int pid = integer(w, "project");
        mModel.visibleProject(pid, me);
        switch (r.method) {
            case "PATCH":
            case "PUT": {
                mModel.requireMember(pid, me);
                Model.checkVersion(w, r.body);
                Map<String, JsonElement[]> changes = mModel.merge("wiki", w, r.body);
                if (isNull(w.get("content"))) {
                    w.addProperty("content", "");
                }
                Model.bump(w);
                if (!changes.isEmpty()) {
                    w.addProperty("editions", integer(w, "editions") + 1);
                    w.addProperty("last_modifier", me);
                    mModel.timeline("wiki.wikipage.change", pid, me, null, obj("wikipage", mModel.brief("wiki", w)));
                }
                return wikiJson(w, me);
            }
            case "DELETE":
                mModel.requireMember(pid, me);
                mModel.forget("wiki", integer(w, "id"));
                db.remove("wiki", integer(w, "id"));
                mModel.timeline("wiki.wikipage.delete", pid, me, null, obj("wikipage", mModel.brief("wiki", w)));
                return null;
            default:
                throw ItemApi.notAllowed();
        }
    }

    private Object wikiLinks(TaigaServer.Req r, int me) {
        String s1 = r.seg(1);
        if (s1 == null && r.method.equals("GET")) {
            Integer pid = r.qi("project");
            mModel.visibleProject(pid, me);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject l : Model.sorted(db.where("wiki-links", "project", pid), "order")) {
                out.add(visible(l));
            }
            return Model.page(out, r, Model.PAGE_SIZE);
        }
        if (s1 == null && r.method.equals("POST")) {
            Integer pid = integer(r.body, "project");
            mModel.requireMember(pid, me);
            String title = str(r.body, "title");
            if (title == null || title.trim().isEmpty()) {
                throw ApiError.bad("title: This field is required.");
            }
            String href = str(r.body, "href");
            href = href == null || href.trim().isEmpty() ? Store.slugify(title) : Store.slugify(href);
            return visible(db.add("wiki-links", obj("project", pid, "title", title.trim(), "href", href,
                    "order", db.next("wiki-link-order"))));
        }
        JsonObject l = s1 == null ? null : db.get("wiki-links", integer(s1));
        if (l == null || r.seg(2) != null) {
            throw ApiError.notFound();
        }
        mModel.visibleProject(integer(l, "project"), me);
        if (r.method.equals("DELETE")) {
            mModel.requireMember(integer(l, "project"), me);
            db.remove("wiki-links", integer(l, "id"));
            return null;
        }
        throw ItemApi.notAllowed();
    }
}
