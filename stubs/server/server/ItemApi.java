/*
 * Part of a small working stand-in for the self-hosted project-management server, used by the
 * tests and the start example. The work items: user stories, tasks, issues, epics (with their
 * related stories), sprints (milestones), comments/history, attachments and filters_data.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Store.arr;
import static server.Store.bool;
import static server.Store.integer;
import static server.Store.isNull;
import static server.Store.now;
import static server.Store.obj;
import static server.Store.str;
import static server.Store.visible;

/**
 * Serves the work-item routes of an in-memory project server: stories, tasks, issues and epics,
 * plus sprints, history comments and attachments. handle reads the first path segments and passes
 * the request to one of its private handlers; a route it does not know returns the UNHANDLED
 * marker instead of throwing. The handlers read and change the rows kept in the Store that the
 * Model holds. Most of them check that the caller can see the project before reading and is a
 * member before writing, and they report failures by throwing ApiError with an HTTP status.
 * Creating, changing and deleting records history or timeline entries through the Model.
 */
final class ItemApi {

    static final Object UNHANDLED = new Object();
    private static final Set<String> TEXTS = Model.words("subject description blocked_note");

    private final Model mModel;
    private final Store db;

    ItemApi(Model model) {
        mModel = model;
        db = model.db;
    }

    static ApiError notAllowed() {
        return new ApiError(405, "Method not allowed.", "taiga.base.exceptions.MethodNotAllowed");
    }

    static Map<String, String> flat(Map<String, List<String>> query) {
        Map<String, String> f = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : query.entrySet()) {
            for (String v : e.getValue()) {
                if (v != null && !v.isEmpty() && !f.containsKey(e.getKey())) {
                    f.put(e.getKey(), v);
                }
            }
        }
        return f;
    }

    Object handle(TaigaServer.Req r) {
        String s0 = r.seg(0);
        String s1 = r.seg(1);
        String s2 = r.seg(2);
        int me = r.meId();
        if (s0 == null) {
            return UNHANDLED;
        }
        if ((Model.ITEMS.contains(s0) || s0.equals("wiki")) && "attachments".equals(s1)) {
            return attachments(s0, r, me);
        }
        if (s0.equals("history")) {
            return history(r, me);
        }
        if (s0.equals("milestones")) {
            return milestones(r, me);
        }
        if (!Model.ITEMS.contains(s0)) {
            return UNHANDLED;
        }
        String kind = s0;
        if (s1 == null) {
            if (r.method.equals("GET")) {
                return list(kind, r, me);
            }
            if (r.method.equals("POST")) {
                return mModel.render(kind, create(kind, r.body, me), me, false, false);
            }
            throw notAllowed();
        }
        if (s1.equals("by_ref") && r.method.equals("GET")) {
            Integer pid = r.qi("project");
            mModel.visibleProject(pid, me);
            for (JsonObject o : db.where(kind, "project", pid)) {
                if (String.valueOf(r.qi("ref")).equals(str(o, "ref"))) {
                    return mModel.render(kind, o, me, kind.equals("userstories"), true);
                }
            }
            throw ApiError.notFound();
        }
        if (s1.equals("filters_data") && r.method.equals("GET")) {
            return filtersData(kind, flat(r.query), me);
        }
        JsonObject o = db.get(kind, integer(s1));
        if (o == null) {
            throw ApiError.notFound();
        }
        mModel.visibleProject(integer(o, "project"), me);
        if (s2 == null) {
            switch (r.method) {
                case "GET":
                    return mModel.render(kind, o, me, kind.equals("userstories"), true);
                case "PATCH":
                case "PUT":
                    return update(kind, o, r, me);
                case "DELETE":
                    mModel.requireMember(integer(o, "project"), me);
                    delete(kind, o, me);
                    return null;
                default:
                    throw notAllowed();
            }
        }
        if ((s2.equals("watch") || s2.equals("unwatch")) && r.method.equals("POST")) {
            JsonArray watchers = arr(o, "watchers");
            Store.removeValue(watchers, me);
            if (s2.equals("watch")) {
                watchers.add(me);
            }
            return null;
        }
        if (s2.equals("upvote") && r.method.equals("POST")) {
            // a vote as the API takes it (the app itself never votes); the profile's voted list reads it
            JsonArray voters = arr(o, "voters");
            Store.removeValue(voters, me);
            voters.add(me);
            return null;
        }
        if (kind.equals("epics") && s2.equals("related_userstories")) {
            return related(o, r, me);
        }
        return UNHANDLED;
    }

    // ---------------------------------------------------------------- stories, tasks, issues, epics

    private Object list(String kind, TaigaServer.Req r, int me) {
        Map<String, String> f = flat(r.query);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : db.all(kind)) {
            Integer pid = integer(o, "project");
            if (mModel.canSee(mModel.project(pid), me) && mModel.matches(kind, o, f, null)) {
                rows.add(o);
            }
        }
        Integer epic = kind.equals("userstories") && Model.csv(f.get("epic")).size() == 1 ? integer(f.get("epic")) : null;
        Map<Integer, Integer> epicOrder = new HashMap<>();
        if (epic != null) {
            for (JsonObject l : db.where("epic-links", "epic", epic)) {
                epicOrder.put(integer(l, "user_story"), integer(l, "order"));
            }
            for (JsonObject o : rows) {
                o.addProperty("_epic_order", epicOrder.get(integer(o, "id")));
            }
        }
        String order = f.get("order_by");
        if (order != null && order.replace("-", "").equals("epic_order")) {
            order = order.replace("epic_order", "_epic_order");
        }
        if (order == null) {
            order = kind.equals("userstories") ? "backlog_order" : kind.equals("tasks") ? "taskboard_order"
                    : kind.equals("epics") ? "epics_order" : "-id";
        }
        List<JsonElement> out = new ArrayList<>();
        boolean tasks = bool(f.get("include_tasks"));
        boolean attachments = bool(f.get("include_attachments"));
        for (JsonObject o : Model.sorted(rows, order)) {
            JsonObject item = mModel.render(kind, o, me, tasks, attachments);
            if (epic != null) {
                item.add("epic_order", Store.json(epicOrder.get(integer(o, "id"))));
            }
            out.add(item);
        }
        for (JsonObject o : rows) {
            o.remove("_epic_order");
        }
        // The epics list is only ever asked for page 1, so that page holds all of them.
        return Model.page(out, r, kind.equals("epics") ? Integer.MAX_VALUE : Model.PAGE_SIZE);
    }

    /** Creates an item from form or JSON fields; ref numbering is shared per project. */
    JsonObject create(String kind, JsonObject body, int me) {
        Integer pid = integer(body, "project");
        if (pid == null) {
            throw ApiError.bad("project: This field is required.");
        }
        JsonObject p = mModel.requireMember(pid, me);
        JsonObject o = obj("project", pid, "owner", me, "subject", null, "description", "",
                "status", p.get("default_" + (kind.equals("userstories") ? "us" : kind.substring(0, kind.length() - 1)) + "_status"),
                "assigned_to", null, "tags", new JsonArray(), "is_blocked", false, "blocked_note", "",
                "created_date", now(), "modified_date", now(), "finish_date", null, "version", 1,
                "watchers", Store.json(java.util.Collections.singletonList(me)));
        long order = db.next("order");
        switch (kind) {
            case "userstories": {
                JsonObject points = new JsonObject();
                for (JsonObject role : mModel.catalog("roles", pid)) {
                    if (bool(role, "computable")) {
                        points.addProperty(str(role, "id"), str(p, "default_points"));
                    }
                }
                o.add("points", points);
                o.add("milestone", null);
                o.addProperty("team_requirement", false);
                o.addProperty("client_requirement", false);
                o.addProperty("backlog_order", order);
                o.addProperty("sprint_order", order);
                o.addProperty("kanban_order", order);
                break;
            }
            case "tasks":
                o.add("milestone", null);
                o.add("user_story", null);
                o.addProperty("is_iocaine", false);
                o.addProperty("taskboard_order", order);
                o.addProperty("us_order", order);
                break;
            case "issues":
                o.add("milestone", null);
                o.add("type", p.get("default_issue_type"));
                o.add("priority", p.get("default_priority"));
                o.add("severity", p.get("default_severity"));
                break;
            default:
                o.addProperty("color", Model.color((int) order));
                o.addProperty("team_requirement", false);
                o.addProperty("client_requirement", false);
                o.addProperty("epics_order", order);
                break;
        }
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            boolean blank = e.getValue().isJsonPrimitive() && str(e.getValue()).trim().isEmpty();
            if (!(blank && !TEXTS.contains(e.getKey()))) {
                fields.add(e.getKey(), e.getValue());
            }
        }
        mModel.merge(kind, o, fields);
        if (isNull(o.get("subject"))) {
            throw ApiError.bad("subject: This field is required.");
        }
        if (kind.equals("tasks") && !fields.has("milestone") && !isNull(o.get("user_story"))) {
            o.add("milestone", db.get("userstories", integer(o, "user_story")).get("milestone"));
        }
        int ref = integer(p, "_next_ref");
        p.addProperty("_next_ref", ref + 1);
        o.addProperty("ref", ref);
        if (mModel.closed(kind, o)) {
            o.addProperty("finish_date", now());
        }
        db.add(kind, o);
        mModel.history(kind, integer(o, "id"), me, 2, null, null);
        mModel.timeline(Model.event(kind) + ".create", pid, me, null, obj(Model.dataKey(kind), mModel.brief(kind, o)));
        return o;
    }

    private JsonObject update(String kind, JsonObject o, TaigaServer.Req r, int me) {
        mModel.requireMember(integer(o, "project"), me);
        Model.checkVersion(o, r.body);
        boolean wasClosed = mModel.closed(kind, o);
        Map<String, JsonElement[]> changes = mModel.merge(kind, o, r.body);
        if (kind.equals("userstories") && changes.containsKey("milestone")) {
            for (JsonObject t : db.where("tasks", "user_story", integer(o, "id"))) {
                t.add("milestone", o.get("milestone"));
            }
        }
        if (mModel.closed(kind, o) != wasClosed) {
            o.add("finish_date", Store.json(wasClosed ? null : now()));
        }
        String comment = str(r.body, "comment");
        Model.bump(o);
        if (!changes.isEmpty() || (comment != null && !comment.trim().isEmpty())) {
            mModel.history(kind, integer(o, "id"), me, 1, changes, comment);
        }
        mModel.changeTimeline(kind, o, me, changes, comment);
        return mModel.render(kind, o, me, kind.equals("userstories") && bool(r.q("include_tasks")),
                bool(r.q("include_attachments")));
    }

    private void delete(String kind, JsonObject o, int me) {
        int id = integer(o, "id");
        JsonObject brief = mModel.brief(kind, o);
        if (kind.equals("userstories")) {
            for (JsonObject t : db.where("tasks", "user_story", id)) {
                delete("tasks", t, me);
            }
        }
        for (JsonObject l : db.where("epic-links", kind.equals("epics") ? "epic" : "user_story", id)) {
            db.remove("epic-links", integer(l, "id"));
        }
        mModel.forget(kind, id);
        db.remove(kind, id);
        mModel.timeline(Model.event(kind) + ".delete", integer(o, "project"), me, null, obj(Model.dataKey(kind), brief));
    }

    /** Counts per filter option, from the stored items matching the other active filters. */
    private JsonObject filtersData(String kind, Map<String, String> f, int me) {
        Integer pid = integer(f.get("project"));
        mModel.visibleProject(pid, me);
        List<JsonObject> rows = db.where(kind, "project", pid);
        JsonObject out = new JsonObject();
        out.add("statuses", counted(kind, rows, f, "status", mModel.catalog(Model.statusTable(kind), pid)));
        if (kind.equals("issues")) {
            out.add("types", counted(kind, rows, f, "type", mModel.catalog("issue-types", pid)));
            out.add("priorities", counted(kind, rows, f, "priority", mModel.catalog("priorities", pid)));
            out.add("severities", counted(kind, rows, f, "severity", mModel.catalog("severities", pid)));
        }
        Set<String> tagNames = new LinkedHashSet<>();
        for (JsonObject o : rows) {
            for (JsonElement t : arr(o, "tags")) {
                tagNames.add(str(t.getAsJsonArray().get(0)));
            }
        }
        JsonArray tags = new JsonArray();
        JsonObject colors = mModel.project(pid).getAsJsonObject("tags_colors");
        for (String name : tagNames) {
            tags.add(obj("name", name, "color", str(colors, name), "count", count(kind, rows, f, "tags", name)));
        }
        out.add("tags", tags);
        List<Integer> people = new ArrayList<>(mModel.memberIds(pid));
        for (JsonObject o : rows) {
            Integer owner = integer(o, "owner");
            if (owner != null && !people.contains(owner)) {
                people.add(owner);
            }
        }
        JsonArray assigned = new JsonArray();
        JsonArray owners = new JsonArray();
        assigned.add(obj("id", null, "full_name", "", "count", count(kind, rows, f, "assigned_to", "null")));
        for (Integer uid : people) {
            String name = Model.display(mModel.user(uid));
            if (mModel.isMember(pid, uid)) {
                assigned.add(obj("id", uid, "full_name", name, "count", count(kind, rows, f, "assigned_to", String.valueOf(uid))));
            }
            owners.add(obj("id", uid, "full_name", name, "count", count(kind, rows, f, "owner", String.valueOf(uid))));
        }
        out.add("assigned_to", assigned);
        out.add("owners", owners);
        if (kind.equals("userstories")) {
            JsonArray epics = new JsonArray();
            epics.add(obj("id", null, "ref", null, "subject", null, "order", 0, "count", count(kind, rows, f, "epic", "null")));
            for (JsonObject e : Model.sorted(db.where("epics", "project", pid), "epics_order")) {
                epics.add(obj("id", integer(e, "id"), "ref", integer(e, "ref"), "subject", str(e, "subject"),
                        "order", e.get("epics_order"), "count", count(kind, rows, f, "epic", str(e, "id"))));
            }
            out.add("epics", epics);
        }
        return out;
    }

    private static Map<String, String> single(String k, String v) {
        Map<String, String> m = new HashMap<>();
        m.put(k, v);
        return m;
    }

    private int count(String kind, List<JsonObject> rows, Map<String, String> f, String key, String value) {
        int n = 0;
        for (JsonObject o : rows) {
            if (mModel.matches(kind, o, f, key) && mModel.matches(kind, o, single(key, value), null)) {
                n++;
            }
        }
        return n;
    }

    private JsonArray counted(String kind, List<JsonObject> rows, Map<String, String> f, String key, List<JsonObject> options) {
        JsonArray a = new JsonArray();
        for (JsonObject opt : options) {
            a.add(obj("id", integer(opt, "id"), "name", str(opt, "name"), "color", str(opt, "color"),
                    "order", integer(opt, "order"), "count", count(kind, rows, f, key, str(opt, "id"))));
        }
        return a;
    }

    // ---------------------------------------------------------------- epics' related stories

    private Object related(JsonObject epic, TaigaServer.Req r, int me) {
        int eid = integer(epic, "id");
        String s3 = r.seg(3);
        if (s3 == null && r.method.equals("GET")) {
            JsonArray a = new JsonArray();
            for (JsonObject l : Model.sorted(db.where("epic-links", "epic", eid), "order")) {
                a.add(visible(l));
            }
            return a;
        }
        mModel.requireMember(integer(epic, "project"), me);
        if (s3 == null && r.method.equals("POST")) {
            return link(epic, db.get("userstories", integer(r.body, "user_story")), me);
        }
        if ("bulk_create".equals(s3) && r.method.equals("POST")) {
            Integer pid = integer(r.body, "project_id");
            JsonArray a = new JsonArray();
            String titles = str(r.body, "bulk_userstories");
            for (String title : titles == null ? new String[0] : titles.split("\n")) {
                if (!title.trim().isEmpty()) {
                    a.add(link(epic, create("userstories", obj("project", pid, "subject", title.trim()), me), me));
                }
            }
            if (a.size() == 0) {
                throw ApiError.bad("bulk_userstories: at least one title is required.");
            }
            return a;
        }
        Integer usId = integer(s3);
        if (usId != null && r.method.equals("DELETE")) {
            for (JsonObject l : db.where("epic-links", "epic", eid)) {
                if (usId.equals(integer(l, "user_story"))) {
                    db.remove("epic-links", integer(l, "id"));
                    JsonObject us = db.get("userstories", usId);
                    mModel.timeline("epics.relateduserstory.delete", integer(epic, "project"), me, null,
                            obj("epic", mModel.brief("epics", epic), "userstory", mModel.brief("userstories", us)));
                    return null;
                }
            }
            throw ApiError.notFound();
        }
        return UNHANDLED;
    }

    private JsonObject link(JsonObject epic, JsonObject us, int me) {
        if (us == null) {
            throw ApiError.bad("user_story: the user story does not exist.");
        }
        mModel.requireMember(integer(us, "project"), me);
        for (JsonObject l : db.where("epic-links", "epic", integer(epic, "id"))) {
            if (str(us, "id").equals(str(l, "user_story"))) {
                throw ApiError.bad("The user story is already related to this epic.");
            }
        }
        JsonObject l = db.add("epic-links", obj("epic", integer(epic, "id"), "user_story", integer(us, "id"),
                "order", db.next("epic-link-order")));
        mModel.timeline("epics.relateduserstory.create", integer(epic, "project"), me, null,
                obj("epic", mModel.brief("epics", epic), "userstory", mModel.brief("userstories", us)));
        return visible(l);
    }

    // ---------------------------------------------------------------- sprints

    private Object milestones(TaigaServer.Req r, int me) {
        String s1 = r.seg(1);
        if (s1 == null && r.method.equals("GET")) {
            Integer pid = r.qi("project");
            mModel.visibleProject(pid, me);
            String closed = r.q("closed");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject m : Model.sorted(db.where("milestones", "project", pid), "-estimated_start")) {
                JsonObject json = mModel.milestoneJson(m, me);
                if (closed == null || bool(closed) == bool(json, "closed")) {
                    out.add(json);
                }
            }
            return Model.page(out, r, Model.PAGE_SIZE);
        }
        if (s1 == null && r.method.equals("POST")) {
            Integer pid = integer(r.body, "project");
            if (pid == null) {
                throw ApiError.bad("project: This field is required.");
            }
            mModel.requireMember(pid, me);
            JsonObject m = obj("project", pid, "name", null, "owner", me, "estimated_start", null, "estimated_finish", null,
                    "created_date", now(), "modified_date", now(), "order", db.next("milestone-order"),
                    "watchers", Store.json(java.util.Collections.singletonList(me)));
            mModel.merge("milestones", m, r.body);
            checkSprint(m, null);
            db.add("milestones", m);
            mModel.timeline("milestones.milestone.create", pid, me, null, obj("milestone", mModel.brief("milestones", m)));
            return mModel.milestoneJson(m, me);
        }
        JsonObject m = s1 == null ? null : db.get("milestones", integer(s1));
        if (m == null) {
            throw ApiError.notFound();
        }
        int pid = integer(m, "project");
        mModel.visibleProject(pid, me);
        if (r.seg(2) != null) {
            return UNHANDLED;
        }
        switch (r.method) {
            case "GET":
                return mModel.milestoneJson(m, me);
            case "PUT":
            case "PATCH": {
                mModel.requireMember(pid, me);
                JsonObject before = m.deepCopy();
                Map<String, JsonElement[]> changes = mModel.merge("milestones", m, r.body);
                try {
                    checkSprint(m, integer(m, "id"));
                } catch (ApiError e) {
                    for (Map.Entry<String, JsonElement> field : before.entrySet()) {
                        m.add(field.getKey(), field.getValue());
                    }
                    throw e;
                }
                m.addProperty("modified_date", now());
                mModel.changeTimeline("milestones", m, me, changes, null);
                return mModel.milestoneJson(m, me);
            }
            case "DELETE":
                mModel.requireMember(pid, me);
                for (String t : new String[]{"userstories", "tasks"}) {
                    for (JsonObject o : db.where(t, "milestone", integer(m, "id"))) {
                        o.add("milestone", null);
                    }
                }
                db.remove("milestones", integer(m, "id"));
                mModel.timeline("milestones.milestone.delete", pid, me, null, obj("milestone", mModel.brief("milestones", m)));
                return null;
            default:
                throw notAllowed();
        }
    }

    /** Dates yyyy-MM-dd, start not after finish, a name unique in the project; sets the slug. */
    private void checkSprint(JsonObject m, Integer self) {
        String start = str(m, "estimated_start");
        String finish = str(m, "estimated_finish");
        if (isNull(m.get("name"))) {
            throw ApiError.bad("name: This field is required.");
        }
        if (start == null || finish == null || !start.matches("\\d{4}-\\d{2}-\\d{2}") || !finish.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw ApiError.bad("estimated_start and estimated_finish must be dates as yyyy-MM-dd.");
        }
        if (start.compareTo(finish) > 0) {
            throw ApiError.bad("The estimated start must be before the estimated finish.");
        }
        for (JsonObject other : db.where("milestones", "project", integer(m, "project"))) {
            if (!String.valueOf(self).equals(str(other, "id")) && str(m, "name").trim().equalsIgnoreCase(str(other, "name").trim())) {
                throw ApiError.bad("Name duplicated for the project.");
            }
        }
        m.addProperty("slug", Store.slugify(str(m, "name")));
    }

    // ---------------------------------------------------------------- history and attachments

    private Object history(TaigaServer.Req r, int me) {
        String kind;
        switch (String.valueOf(r.seg(1))) {
            case "userstory": kind = "userstories"; break;
            case "task": kind = "tasks"; break;
            case "issue": kind = "issues"; break;
            case "epic": kind = "epics"; break;
            default: return UNHANDLED;
        }
        Integer id = integer(r.seg(2));
        JsonObject o = db.get(kind, id);
        if (o == null) {
            throw ApiError.notFound();
        }
        int pid = integer(o, "project");
        mModel.visibleProject(pid, me);
        if (r.seg(3) == null && r.method.equals("GET")) {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject h : db.where("history", "_key", kind + ":" + id)) {
                out.add(mModel.historyJson(h, kind, id));
            }
            return Model.page(out, r, Model.PAGE_SIZE);
        }
        if ("delete_comment".equals(r.seg(3)) && r.method.equals("POST")) {
            JsonObject h = db.get("history", integer(r.q("id")));
            if (h == null || !(kind + ":" + id).equals(str(h, "_key")) || str(h, "comment").isEmpty()) {
                throw ApiError.notFound();
            }
            if (integer(h, "_user") != me && !mModel.isAdmin(pid, me)) {
                throw ApiError.forbidden("Only the author or a project admin may delete this comment.");
            }
            h.addProperty("delete_comment_date", now());
            h.add("delete_comment_user", obj("pk", me, "name", Model.display(mModel.user(me))));
            return null;
        }
        return UNHANDLED;
    }

    private Object attachments(String kind, TaigaServer.Req r, int me) {
        String s2 = r.seg(2);
        if (s2 == null && r.method.equals("GET")) {
            Integer pid = r.qi("project");
            Integer oid = r.qi("object_id");
            if (pid != null) {
                mModel.visibleProject(pid, me);
            }
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject a : Model.sorted(db.where("attachments", "_kind", kind), "order")) {
                boolean visible = pid != null ? pid.equals(integer(a, "project"))
                        : mModel.canSee(mModel.project(integer(a, "project")), me);
                if (visible && (oid == null || oid.equals(integer(a, "object_id")))) {
                    out.add(visible(a));
                }
            }
            return Model.page(out, r, Model.PAGE_SIZE);
        }
        if (s2 == null && r.method.equals("POST")) {
            Integer pid = integer(r.body, "project");
            Integer oid = integer(r.body, "object_id");
            Multipart.Part file = r.parts.get("attached_file");
            mModel.requireMember(pid, me);
            JsonObject target = db.get(kind, oid);
            if (target == null || !String.valueOf(pid).equals(str(target, "project"))) {
                throw ApiError.bad("object_id: the object does not exist in this project.");
            }
            if (file == null || file.fileName == null) {
                throw ApiError.bad("attached_file: No file was submitted.");
            }
            String name = file.fileName.substring(file.fileName.lastIndexOf('/') + 1);
            JsonObject a = db.add("attachments", obj("_kind", kind, "object_id", oid, "project", pid, "owner", me,
                    "name", name, "size", file.data.length, "description", str(r.body, "description") == null ? "" : str(r.body, "description"),
                    "is_deprecated", false, "created_date", now(), "modified_date", now(),
                    "order", db.where("attachments", "object_id", oid).size() + 1, "sha1", sha1(file.data),
                    "from_comment", false));
            String dir = "attachments/" + integer(a, "id");
            a.addProperty("attached_file", dir + "/" + name);
            String url = mModel.saveMedia(dir, name, file.data, file.contentType);
            a.addProperty("url", url);
            a.addProperty("thumbnail_card_url", file.contentType != null && file.contentType.startsWith("image/") ? url : null);
            return visible(a);
        }
        JsonObject a = db.get("attachments", integer(s2));
        if (a == null || !kind.equals(str(a, "_kind"))) {
            throw ApiError.notFound();
        }
        mModel.visibleProject(integer(a, "project"), me);
        if (r.seg(3) == null && r.method.equals("DELETE")) {
            mModel.requireMember(integer(a, "project"), me);
            mModel.dropMedia(str(a, "url"));
            db.remove("attachments", integer(a, "id"));
            return null;
        }
        throw notAllowed();
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

}
