/*
 * Stand-in for the restaurant's back office and push server, used by the tests and by the README's
 * start command. This is its core: HTTPS on port 9443 under /rest/, routing, authorisation, JSON
 * helpers, the push hub on TCP port 6161, and the in-memory state loaded from stubs/restaurante.json.
 *
 * Adding an area: write stubs/java/standin/Area<X>.java (X a capital letter) with
 *     public static void register() { StandIn.get("comandero/foo", r -> ...); StandIn.post(...); }
 * start() finds AreaA..AreaZ by name, so no line here changes. A route returns the answer: a String is
 * sent as a JSON string, Integer/Boolean bare, byte[] raw (images), null as 204, anything else as JSON;
 * throw fail(code, body) for any other status. Keep every piece of state in db (reset() reloads it from
 * the data file, whose top-level members each area may extend) and announce changes with push(key, data).
 *
 * Tests call start() once per JVM and reset() before each test, always on the copy of this class held by
 * the system class loader (Robolectric loads test classes in its own loaders); for that reason state(),
 * edit(), push(), pushTokens() and quietMillis() take and give only JDK types.
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;

public final class StandIn {
    public static final int HTTPS_PORT = 9443, PUSH_PORT = 6161;
    /** The loopback address it listens on (property standin.host), so that several runs can share a machine. */
    public static final String HOST = System.getProperty("standin.host", "127.0.0.1");
    static final Path DIR = Path.of(System.getProperty("standin.dir", "stubs"));
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Paths answered without a bearer: they come before one exists. */
    static final Set<String> OPEN = Set.of("comandero/getDatosEmpresa", "jalralio/logout", "jalralio/pushservice", "jalralio/login");

    public interface Route { Object answer(Req r) throws Exception; }

    /** Thrown by a route to answer with another status. */
    public static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String body) { super(body); this.code = code; }
    }

    public static Fail fail(int code, String body) { return new Fail(code, body); }

    /** One request: path under /rest/, decoded query (leading empty parameters ignored), body, caller. */
    public static final class Req {
        public final HttpExchange ex;
        public final String path, body;
        public final Map<String, String> q = new HashMap<>();
        /** The data-file user of the bearer (or of valid Basic credentials); null on open paths. */
        public JsonObject user;
        public String bearer;

        Req(HttpExchange ex, String path) throws IOException {
            this.ex = ex;
            this.path = path;
            this.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String raw = ex.getRequestURI().getRawQuery();
            for (String p : raw == null ? new String[0] : raw.split("&")) {
                if (p.isEmpty()) continue;
                int i = p.indexOf('=');
                q.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
            }
        }

        public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        public String q(String k) {
            String v = q.get(k);
            if (v == null) throw fail(400, "Falta el parámetro " + k);
            return v;
        }

        public int qi(String k) { return (int) Double.parseDouble(q(k)); }

        public long ql(String k) { return (long) Double.parseDouble(q(k)); }

        public boolean qb(String k) { return Boolean.parseBoolean(q(k)); }

        public JsonElement json() { return JsonParser.parseString(body.isEmpty() ? "null" : body); }

        /** The address the device reached this server on (its LAN address as the device sees it). */
        public String localAddress() { return ex.getLocalAddress().getAddress().getHostAddress(); }

        public int vndId() { return user.get("vndId").getAsInt(); }
    }

    /** The whole in-memory state; sessions live in db.sesiones (bearer → {vndId, abierta}). */
    public static volatile JsonObject db;
    static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    static final List<PushClient> PUSH_CLIENTS = new CopyOnWriteArrayList<>();
    static boolean started;
    static final java.util.concurrent.atomic.AtomicInteger ACTIVE = new java.util.concurrent.atomic.AtomicInteger();
    static volatile long lastEnd;

    public static void get(String path, Route r) { ROUTES.put("GET " + path, r); }

    public static void post(String path, Route r) { ROUTES.put("POST " + path, r); }

    // ---------------------------------------------------------------------------------------------
    // Start, reset, access for tests

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in: https://0.0.0.0:" + HTTPS_PORT + "/rest/ and push on TCP " + PUSH_PORT + " (Ctrl-C stops)");
        Thread.currentThread().join();
    }

    public static synchronized void start() throws Exception {
        if (started) return;
        reset();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("standin.p12"))) { ks.load(in, "standin".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, HTTPS_PORT), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/rest/", StandIn::handle);
        https.setExecutor(Executors.newCachedThreadPool(daemon()));
        ServerSocket push = new ServerSocket(PUSH_PORT, 50, InetAddress.getByName(HOST));
        for (char c = 'A'; c <= 'Z'; c++) {
            try {
                Class.forName("standin.Area" + c).getMethod("register").invoke(null);
            } catch (ClassNotFoundException ignored) {
            }
        }
        https.start();
        daemon().newThread(() -> acceptPush(push)).start();
        started = true;
    }

    /** Reloads the state from the data file: every session, account and change made since is gone. */
    public static synchronized void reset() throws IOException {
        JsonObject d = JsonParser.parseString(Files.readString(DIR.resolve("restaurante.json"))).getAsJsonObject();
        d.add("sesiones", new JsonObject());
        db = d;
    }

    /** The state as JSON text (for tests: what the server now holds). */
    public static synchronized String state() { return GSON.toJson(db); }

    /** Tokens of the connected push clients, comma-separated (for tests: which apps registered). */
    public static String pushTokens() {
        StringJoiner j = new StringJoiner(",");
        for (PushClient c : PUSH_CLIENTS) j.add(c.token);
        return j.toString();
    }

    /** Sets the member at a dotted path ("empresa.limiteSesiones", "zonas.0.nombre") to a JSON value. */
    public static synchronized void edit(String path, String json) {
        String[] p = path.split("\\.");
        JsonElement e = db;
        for (int i = 0; i < p.length - 1; i++) e = e.isJsonArray() ? e.getAsJsonArray().get(Integer.parseInt(p[i])) : e.getAsJsonObject().get(p[i]);
        JsonElement v = JsonParser.parseString(json);
        String last = p[p.length - 1];
        if (e.isJsonArray()) e.getAsJsonArray().set(Integer.parseInt(last), v);
        else e.getAsJsonObject().add(last, v);
    }

    // ---------------------------------------------------------------------------------------------
    // HTTPS

    static void handle(HttpExchange ex) throws IOException {
        ACTIVE.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastEnd = System.currentTimeMillis();
            ACTIVE.decrementAndGet();
        }
    }

    /** Milliseconds since the last answer, 0 while one is being made (for tests: the app is idle). */
    public static long quietMillis() { return ACTIVE.get() > 0 ? 0 : System.currentTimeMillis() - lastEnd; }

    static void answer(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex, ex.getRequestURI().getPath().substring("/rest/".length()));
            Route route = ROUTES.get(ex.getRequestMethod() + " " + r.path);
            if (route == null) throw fail(404, "Sin ruta " + ex.getRequestMethod() + " " + r.path);
            Object answer;
            synchronized (StandIn.class) {
                if (!OPEN.contains(r.path)) authorise(r);
                answer = route.answer(r);
            }
            if (answer == null) code = 204;
            if (answer instanceof byte[]) type = "image/png";
            out = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } catch (Fail f) {
            code = f.code;
            out = String.valueOf(f.getMessage()).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    /** Bearer of an open session, or Basic credentials of a user (the image clients use Basic); else 550. */
    static void authorise(Req r) {
        String auth = Objects.toString(r.header("Authorization"), "");
        if (auth.startsWith("Bearer ")) {
            JsonObject s = sessions().getAsJsonObject(auth.substring(7));
            if (s != null) {
                r.bearer = auth.substring(7);
                r.user = user(s.get("vndId").getAsInt());
                return;
            }
        } else if (auth.startsWith("Basic ") && (r.user = basicUser(auth)) != null) {
            return;
        }
        throw fail(550, "Token caducado");
    }

    /** The user named by "Basic base64(user:password)": PIN with empty password, or user and password. */
    public static JsonObject basicUser(String auth) {
        String[] up;
        try {
            up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String pass = up.length > 1 ? up[1] : "";
        for (JsonElement e : db.getAsJsonArray("usuarios")) {
            JsonObject u = e.getAsJsonObject();
            if (pass.isEmpty() ? up[0].equals(str(u, "pin")) : up[0].equals(str(u, "usuario")) && pass.equals(str(u, "password"))) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // JSON helpers

    public static JsonObject sessions() { return db.getAsJsonObject("sesiones"); }

    public static JsonArray arr(String member) { return db.getAsJsonArray(member); }

    /** A top-level object of the state, or null when it is missing or null. */
    public static JsonObject obj(String member) { return db.get(member) instanceof JsonObject ? db.getAsJsonObject(member) : null; }

    public static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    /** The element of a top-level array whose member key equals id, or null. */
    public static JsonObject find(String member, String key, long id) {
        for (JsonElement e : arr(member)) if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    public static JsonObject user(int vndId) { return find("usuarios", "vndId", vndId); }

    public static JsonObject copy(JsonElement e) { return e.deepCopy().getAsJsonObject(); }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    // ---------------------------------------------------------------------------------------------
    // Push hub: mode&origen&key&base64(data)&pushMode&tokens; (pushservice/PushNotification)

    /** Sends a topic to every connected client, as the server (origen SERVER), in one write each; the data as UTF-8, as the app reads it. */
    public static void push(String key, String data) {
        String b64 = data.isEmpty() ? "" : Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
        String msg = "noreply&SERVER&" + key + "&" + b64 + "&A&NULL;";
        for (PushClient c : PUSH_CLIENTS) c.send(msg);
    }

    static void acceptPush(ServerSocket server) {
        while (true) {
            try {
                PushClient c = new PushClient(server.accept());
                PUSH_CLIENTS.add(c);
                daemon().newThread(c::read).start();
                c.send("noreply&SERVER&REQUEST_TOKEN&&A&NULL;");
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A connected app. Its token comes from its TOKEN answer; messages it sends go to the others. */
    static final class PushClient {
        final Socket socket;
        volatile String token = "";

        PushClient(Socket s) { socket = s; }

        synchronized void send(String msg) {
            try {
                OutputStream o = socket.getOutputStream();
                o.write(msg.getBytes(StandardCharsets.ISO_8859_1));
                o.flush();
            } catch (IOException e) {
                PUSH_CLIENTS.remove(this);
            }
        }

        void read() {
            StringBuilder pending = new StringBuilder();
            byte[] buf = new byte[1024];
            try (InputStream in = socket.getInputStream()) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    pending.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                    for (int end; (end = pending.indexOf(";")) >= 0; pending.delete(0, end + 1)) relay(pending.substring(0, end));
                }
            } catch (IOException ignored) {
            }
            PUSH_CLIENTS.remove(this);
        }

        /** TOKEN names this client; other messages go to the other clients: all (A), the listed (F), the unlisted (I). */
        void relay(String msg) {
            String[] f = msg.split("&");
            if (f.length != 6) return;
            if (f[2].equals("TOKEN")) {
                token = f[3];
                return;
            }
            List<String> tokens = f[5].equals("NULL") ? List.of() : List.of(f[5].split(","));
            for (PushClient c : PUSH_CLIENTS) {
                boolean listed = tokens.contains(c.token);
                if (c != this && (tokens.isEmpty() || f[4].equals("A") || f[4].equals("F") == listed)) c.send(msg + ";");
            }
        }
    }

    static ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        };
    }
}
