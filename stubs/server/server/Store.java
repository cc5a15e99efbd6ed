/*
 * Part of a small working stand-in for the self-hosted project-management server, used by the
 * tests and the start example. The generic in-memory store: one table of JsonObjects per
 * collection, ids from counters, and the JSON helpers the rest of the stand-in shares.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, LinkedHashMap<Integer, JsonObject>> mTables = new HashMap<>();
    private final Map<String, Integer> mCounters = new HashMap<>();

    int next(String counter) {
        Integer n = mCounters.get(counter);
        n = n == null ? 1 : n + 1;
        mCounters.put(counter, n);
        return n;
    }

    /** Stores o under its own id (seed data); later ids continue after it. */
    JsonObject put(String table, int id, JsonObject o) {
        o.addProperty("id", id);
        table(table).put(id, o);
        Integer n = mCounters.get(table);
        if (n == null || n < id) {
            mCounters.put(table, id);
        }
        return o;
    }

    JsonObject add(String table, JsonObject o) {
        return put(table, next(table), o);
    }

    JsonObject get(String table, Integer id) {
        return id == null ? null : table(table).get(id);
    }

    List<JsonObject> all(String table) {
        return new ArrayList<>(table(table).values());
    }

    /** Rows whose field, as text, equals value ("null" never matches a stored null here). */
    List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        String want = String.valueOf(value);
        for (JsonObject o : table(table).values()) {
            if (want.equals(str(o.get(field)))) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject one(String table, String field, Object value) {
        List<JsonObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    void remove(String table, Integer id) {
        table(table).remove(id);
    }

    private LinkedHashMap<Integer, JsonObject> table(String name) {
        LinkedHashMap<Integer, JsonObject> t = mTables.get(name);
        if (t == null) {
            t = new LinkedHashMap<>();
            mTables.put(name, t);
        }
        return t;
    }

    // ---- JSON helpers ----

    /** Builds an object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object x) {
        if (x == null) {
            return JsonNull.INSTANCE;
        }
        if (x instanceof JsonElement) {
            return (JsonElement) x;
        }
        if (x instanceof Number) {
            return new JsonPrimitive((Number) x);
        }
        if (x instanceof Boolean) {
            return new JsonPrimitive((Boolean) x);
        }
        if (x instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object e : (Iterable<?>) x) {
                a.add(json(e));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(x));
    }

    static boolean isNull(JsonElement e) {
        return e == null || e.isJsonNull();
    }

    /** The text of a primitive (null for null or missing), the JSON text of anything else. */
    static String str(JsonElement e) {
        if (isNull(e)) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                    return String.valueOf((long) d);
                }
            }
            return p.getAsString();
        }
        return e.toString();
    }

    static String str(JsonObject o, String k) {
        return o == null ? null : str(o.get(k));
    }

    static Integer integer(String s) {
        if (s == null || s.trim().isEmpty() || "null".equals(s.trim())) {
            return null;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Integer integer(JsonObject o, String k) {
        return integer(str(o, k));
    }

    static boolean bool(JsonObject o, String k) {
        return bool(str(o, k));
    }

    static boolean bool(String s) {
        return s != null && ("true".equalsIgnoreCase(s) || "1".equals(s) || "yes".equalsIgnoreCase(s));
    }

    static Double number(JsonElement e) {
        String s = str(e);
        if (s == null) {
            return null;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (isNull(e) || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(k, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    static boolean contains(JsonArray a, Object v) {
        String want = String.valueOf(v);
        for (JsonElement e : a) {
            if (want.equals(str(e))) {
                return true;
            }
        }
        return false;
    }

    static void removeValue(JsonArray a, Object v) {
        String want = String.valueOf(v);
        for (int i = a.size() - 1; i >= 0; i--) {
            if (want.equals(str(a.get(i)))) {
                a.remove(i);
            }
        }
    }

    /** A copy without the internal fields (those whose names start with '_'). */
    static JsonObject visible(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return out;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static String slugify(String s) {
        String slug = s == null ? "" : s.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-+|-+$", "");
        return slug.isEmpty() ? "page" : slug;
    }

    static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A minimal rendering: escaped text, blank lines make paragraphs, single breaks make br. */
    static String html(String text) {
        // Unlike Taiga, which renders description and wiki text as Markdown for its HTML fields,
        // this keeps any Markdown syntax as literal escaped text. Only blank-line paragraph breaks
        // and single line breaks turn into tags.
        if (text == null || text.trim().isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String para : text.replace("\r\n", "\n").trim().split("\n\\s*\n")) {
            sb.append("<p>").append(escapeHtml(para.trim()).replace("\n", "<br>")).append("</p>");
        }
        return sb.toString();
    }
}
