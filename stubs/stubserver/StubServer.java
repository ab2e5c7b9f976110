/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server over the JDK's
 * com.sun.net.httpserver, answering the endpoints the app calls with the JSON its screens read.
 * It keeps an in-memory store seeded from the data files in stubs/stubserver/data/ (one per area)
 * and does the work for real. Tests and the start run it in-process on a free loopback port and
 * point ApiUtils at it through the system property "learncab.server".
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONObject;

public final class StubServer {
    /** One request as the routes see it: the path below the server root split at '/', the query and the body. */
    public static final class Req {
        public String method;
        public List<String> seg = new ArrayList<>();
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> form = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public String body = "";
        /** The caller's address. */
        public String remote;

        /** The JSON body, or an empty object. */
        public JSONObject json() throws Exception {
            return body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        }

        /** A value from the form body, else from a JSON body, else from the query. */
        public String param(String name) throws Exception {
            if (form.containsKey(name)) return form.get(name);
            JSONObject j = json();
            if (j.has(name)) return j.get(name).toString();
            return query.get(name);
        }

        /** Path segment i, or "" past the end. */
        public String seg(int i) {
            return i < seg.size() ? seg.get(i) : "";
        }

        /** A request header, by its name in lower case. */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** A reply: a status and a JSON text, or raw bytes of another type. */
    public static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        public Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    public static Reply json(int status, Object body) {
        return new Reply(status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply ok(JSONObject body) {
        return json(200, body);
    }

    /** {"message": message} with the given status. */
    public static Reply message(int status, String message) throws Exception {
        return json(status, new JSONObject().put("message", message));
    }

    private static StubServer running;

    /** Starts the server once per JVM on a free loopback port (or the given one) and points the app at it. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(port);
            System.setProperty("learncab.server", running.base());
        }
        return running;
    }

    public static StubServer start() throws IOException {
        return start(0);
    }

    /** Students by id, seeded from data/auth.json; every area reads and adds to it. */
    public final Map<String, JSONObject> students = new java.util.LinkedHashMap<>();

    private final HttpServer server;
    /** Routes by the first path segments, e.g. "api/register/send_otp"; the longest prefix wins. */
    private final TreeMap<String, Route> routes = new TreeMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        try {
            org.json.JSONArray seed = data("auth.json").getJSONArray("students");
            for (int i = 0; i < seed.length(); i++) students.put(seed.getJSONObject(i).getString("_id"), seed.getJSONObject(i));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        AuthRoutes.register(this);
        LearnRoutes.register(this);
        ContentRoutes.register(this);
        PlansRoutes.register(this);
        MenuRoutes.register(this);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The student whose token came with the request in x-auth-token, or null. */
    public JSONObject studentByToken(Req req) {
        String token = req.header("x-auth-token");
        if (token == null || token.isEmpty()) return null;
        for (JSONObject s : students.values()) {
            if (token.equals(s.optString("token"))) return s;
        }
        return null;
    }

    /** Whether the request carries the token of the student with this id. */
    public boolean tokenOk(Req req, String studentId) {
        JSONObject student = students.get(studentId);
        return student != null && student.optString("token").equals(req.header("x-auth-token"));
    }

    public void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    /** Reads stubs/stubserver/data/NAME from the project folder. */
    public static JSONObject data(String name) throws IOException {
        Path p = Path.of("stubs", "stubserver", "data", name);
        try {
            return new JSONObject(Files.readString(p));
        } catch (org.json.JSONException e) {
            throw new IOException(p + ": " + e.getMessage());
        }
    }

    private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastReply = System.currentTimeMillis();

    /** How long no request has been in hand, in milliseconds: 0 while one is. */
    public long quietMillis() {
        return busy.get() > 0 ? 0 : System.currentTimeMillis() - lastReply;
    }

    private void serve(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastReply = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            String path = ex.getRequestURI().getRawPath();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) req.seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            }
            parse(ex.getRequestURI().getRawQuery(), req.query);
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
            req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = req.header("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(req.body, req.form);
            Route route = null;
            String key = String.join("/", req.seg);
            for (String k = key; route == null; k = k.contains("/") ? k.substring(0, k.lastIndexOf('/')) : "") {
                route = routes.get(k);
                if (k.isEmpty()) break;
            }
            reply = route == null ? message(404, "not found") : route.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, "{\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        ex.getResponseHeaders().add("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Runs the server on its own (default port 8642, or the first argument) until stopped. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
        System.out.println("stub server at " + s.base());
    }
}
