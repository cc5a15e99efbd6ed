/*
 * A small working stand-in for the self-hosted project-management server the app talks to, used
 * by the tests and the start example. It also answers for the outside addresses a setting in the
 * app points at it: the subscription server (validate-code always refuses), the licence and
 * version-check server (always refuses) and the feedback address (keeps the post in memory).
 * Everything lives in memory; the only data it starts with are the users in seed-users.json.
 *
 * Start it alone, from the project folder after `mvn -B test-compile` (port default 8000):
 *   java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar server.TaigaServer 8000
 * Sign-in users come from stubs/server/seed-users.json (or -Dtaiga.seed=<file>).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaigaServer {

    /** A served file (attachments, logos) or any other non-JSON reply. */
    static final class Raw {
        final byte[] data;
        final String contentType;

        Raw(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /** One parsed request: path segments after /api/v1, query, body fields, multipart parts. */
    static final class Req {
        String method;
        List<String> seg = new ArrayList<>();
        Map<String, List<String>> query = new LinkedHashMap<>();
        Headers headers;
        JsonObject body = new JsonObject();
        Map<String, Multipart.Part> parts = new LinkedHashMap<>();
        JsonObject me;

        String seg(int i) {
            return i < seg.size() ? seg.get(i) : null;
        }

        int size() {
            return seg.size();
        }

        /** First non-empty value of a query parameter, or null. */
        String q(String key) {
            List<String> l = query.get(key);
            if (l != null) {
                for (String s : l) {
                    if (s != null && !s.isEmpty()) {
                        return s;
                    }
                }
            }
            return null;
        }

        Integer qi(String key) {
            return Store.integer(q(key));
        }

        boolean unpaged() {
            String h = headers.getFirst("x-disable-pagination");
            return Store.bool(h);
        }

        int meId() {
            return Store.integer(me, "id");
        }
    }

    private final HttpServer mHttp;
    private final ExecutorService mPool;
    private final Model mModel;
    private final ProjectApi mProjects;
    private final ItemApi mItems;
    private volatile boolean mLog;

    private TaigaServer(HttpServer http) {
        mHttp = http;
        mModel = new Model(this);
        mProjects = new ProjectApi(mModel);
        mItems = new ItemApi(mModel);
        mPool = Executors.newFixedThreadPool(8, runnable -> {
            Thread t = new Thread(runnable, "server-stand-in");
            t.setDaemon(true);
            return t;
        });
        mHttp.setExecutor(mPool);
        mHttp.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static TaigaServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            TaigaServer server = new TaigaServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        mHttp.stop(0);
        mPool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        TaigaServer server = start(port);
        server.mLog = true;
        System.out.println("Server stand-in listening on " + server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 500;
        try {
            Object result;
            Req r = read(ex);
            // All requests share one lock on the model, so they are handled strictly one at a
            // time. The real server handles requests concurrently.
            synchronized (mModel) {
                result = route(ex.getRequestURI().getRawPath(), r);
            }
            status = send(ex, result == null ? 204 : 200, result);
        } catch (ApiError e) {
            status = send(ex, e.status, e.body);
        } catch (Exception e) {
            e.printStackTrace();
            status = send(ex, 500, Store.obj("_error_message", String.valueOf(e), "_error_type", "server-error"));
        } finally {
            if (mLog) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            }
            ex.close();
        }
    }

    private Object route(String path, Req r) {
        if ("/conf.json".equals(path)) {
            // Taiga's front-end conf.json carries many more settings, such as the API address, but
            // this returns only the login form type.
            return Store.obj("loginFormType", "normal");
        }
        if (path.startsWith("/media/")) {
            Raw file = mModel.media(path);
            if (file == null) {
                throw ApiError.notFound();
            }
            return file;
        }
        if (path.equals("/licensechecker")) {
            // The licence / version-check server always refuses.
            throw new ApiError(403, "This licence check refuses every request.", "forbidden");
        }
        if (path.equals("/294/project") && "POST".equals(r.method)) {
            return mModel.feedback(r);
        }
        if (!path.startsWith("/api/v1/")) {
            throw ApiError.notFound();
        }
        if ("validate-code".equals(r.seg(0))) {
            // The subscription server always refuses a code.
            throw new ApiError(400, Store.obj("message", "Invalid code"));
        }
        if ("auth".equals(r.seg(0)) && r.size() == 1 && "POST".equals(r.method)) {
            return mModel.login(r.body);
        }
        String auth = r.headers.getFirst("Authorization");
        r.me = auth != null && auth.startsWith("Bearer ") ? mModel.userByToken(auth.substring(7).trim()) : null;
        if (r.me == null) {
            throw new ApiError(401, "Authentication credentials were not provided.", "taiga.base.exceptions.NotAuthenticated");
        }
        Object result = mItems.handle(r);
        if (result == ItemApi.UNHANDLED) {
            result = mProjects.handle(r);
        }
        if (result == ItemApi.UNHANDLED) {
            throw new ApiError(404, "Unknown address: " + r.method + " " + path, "taiga.base.exceptions.NotFound");
        }
        return result;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.headers = ex.getRequestHeaders();
        String path = ex.getRequestURI().getRawPath();
        if (path.startsWith("/api/v1/")) {
            for (String s : path.substring("/api/v1/".length()).split("/")) {
                if (!s.isEmpty()) {
                    r.seg.add(decode(s.replace("+", "%2B")));
                }
            }
        }
        parsePairs(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = r.headers.getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return r;
        }
        if (type.startsWith("multipart/")) {
            r.parts = Multipart.parse(r.headers.getFirst("Content-Type"), body);
            for (Multipart.Part p : r.parts.values()) {
                if (p.fileName == null) {
                    // Retrofit sends non-file parts through its JSON converter: 5 or "text".
                    JsonElement value = Store.json(p.text());
                    if (p.contentType != null && p.contentType.toLowerCase().startsWith("application/json")) {
                        try {
                            value = new JsonParser().parse(p.text());
                        } catch (RuntimeException ignored) {
                            // keep the raw text
                        }
                    }
                    r.body.add(p.name, value);
                }
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            Map<String, List<String>> form = new LinkedHashMap<>();
            parsePairs(new String(body, StandardCharsets.UTF_8), form);
            for (Map.Entry<String, List<String>> e : form.entrySet()) {
                if (e.getKey().endsWith("[]")) {
                    r.body.add(e.getKey().substring(0, e.getKey().length() - 2), Store.json(e.getValue()));
                } else {
                    r.body.addProperty(e.getKey(), e.getValue().get(e.getValue().size() - 1));
                }
            }
        } else {
            try {
                JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    r.body = json.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                throw ApiError.bad("JSON parse error - " + e.getMessage());
            }
        }
        return r;
    }

    private static void parsePairs(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> l = into.get(k);
            if (l == null) {
                l = new ArrayList<>();
                into.put(k, l);
            }
            l.add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int send(HttpExchange ex, int status, Object result) throws IOException {
        if (result == null) {
            ex.sendResponseHeaders(status, -1);
            return status;
        }
        byte[] data;
        if (result instanceof Raw) {
            data = ((Raw) result).data;
            ex.getResponseHeaders().set("Content-Type", ((Raw) result).contentType);
        } else {
            data = Store.GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
        return status;
    }
}
