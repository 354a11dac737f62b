// Stand-in for the app's two servers that cannot be reached from tests: the news API (string link_api,
// http://127.0.0.1:8765/api/) and the app-management API (string link_api_gestion_app, .../gestion/).
// Test-only, loopback-only; answers from data.json and from what earlier calls stored.
package stubs.server;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Type;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * One HTTP server for both APIs. Every API call is a POST with a form body (query parameters are
 * accepted too); errors are {"ERREUR": message} with status 200, unknown paths 404. Per-user state
 * is keyed by the {user} path segment, tokens and consents by the "id" parameter (the device id).
 * <p>
 * Robolectric loads this class once per sandbox class loader, so a second start(port) in another
 * sandbox finds the port taken by a running stub and becomes a client of it: the accessors then go
 * through the server's /_stub/ control paths, so every loader sees the same state.
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final int PAGE_SIZE = 10;
    private static final Set<String> NEWS_ROUTES = Set.of("user/list_feeds/3", "user/set_abonnement/5", "user/set_notif/5",
            "articles/list/4", "article/save_article/5", "article/add_vue/4", "article/translate/4");
    private static final Type STRING_MAP = new TypeToken<Map<String, String>>() {}.getType();
    private static StubServer instance;

    private int port;
    private HttpServer server; // null when this object is a client of a stub started in another class loader
    private ExecutorService pool;
    private Instant started;
    private JsonObject data;
    private final Map<String, JsonObject> feeds = new LinkedHashMap<>(), articles = new LinkedHashMap<>();
    private final Map<String, Set<String>> saved = new HashMap<>();
    private final Map<String, Boolean> subscriptions = new HashMap<>(), notifs = new HashMap<>(); // "user/feed"
    private final Map<String, Integer> addedViews = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), consents = new HashMap<>();
    private final List<String[]> failRules = new ArrayList<>(); // {prefix, http status or "0" for ERREUR}
    private final List<Object[]> requests = new ArrayList<>(); // {path, params}
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    private StubServer(int port) { this.port = port; }

    /** Starts the stub on 127.0.0.1:port, or returns the one already running in this JVM. */
    public static synchronized StubServer start(int port) {
        if (instance != null && port != 0 && port != instance.port) throw new IllegalStateException("StubServer runs on " + instance.port);
        if (instance != null) return instance;
        StubServer s = new StubServer(port);
        try {
            s.serve();
        } catch (BindException e) { // maybe a stub started by another (Robolectric sandbox) class loader: use it
            try {
                if (port == 0 || !"stub".equals(s.call(String.class, "ping"))) throw new UncheckedIOException(e);
            } catch (RuntimeException notStub) {
                throw new UncheckedIOException(e);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return instance = s;
    }

    private void serve() throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile())).getAsJsonObject();
        for (JsonElement f : data.getAsJsonArray("FEEDS")) feeds.put(str(f, "ID"), f.getAsJsonObject());
        for (JsonElement a : data.getAsJsonArray("ARTICLES")) articles.put(str(a, "ID"), a.getAsJsonObject());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        started = Instant.now();
        http.start();
        server = http;
        port = http.getAddress().getPort();
    }

    /** Stops the server (also when it was started from another class loader). */
    public void stop() {
        synchronized (StubServer.class) {
            if (instance == this) instance = null;
        }
        if (server == null) {
            call(String.class, "stop");
        } else {
            server.stop(0);
            pool.shutdownNow();
        }
    }

    public int port() { return port; }
    public String baseUrl() { return "http://127.0.0.1:" + port; }

    // ---- accessors for tests; each goes through control() ----
    /** Forgets all stored state (saved articles, flags, added views, tokens, consents, fail rules, request log). */
    public void reset() { call(String.class, "reset"); }
    /** The next request whose path starts with pathPrefix ("/api/articles/list", "articles/list", "promo/native", "/img/") answers {"ERREUR":...}. */
    public void failNext(String pathPrefix) { failNext(pathPrefix, 0); }
    /** Same, answering the given HTTP status with an empty body instead (0 = ERREUR). */
    public void failNext(String pathPrefix, int httpStatus) { call(String.class, "failNext", "prefix", pathPrefix, "status", String.valueOf(httpStatus)); }
    public int savedCount(String user) { return call(Integer.class, "savedCount", "user", user); }
    public boolean isSaved(String user, String articleId) { return call(Boolean.class, "isSaved", "user", user, "id", articleId); }
    /** The article's NB_VUE as the API would answer it now, or -1 for an unknown article. */
    public int views(String articleId) { return call(Integer.class, "views", "id", articleId); }
    public Map<String, String> tokens() { return call(STRING_MAP, "tokens"); }
    public String token(String deviceId) { return tokens().get(deviceId); }
    /** "1", "0", or null when this device sent no answer. */
    public String consent(String deviceId) { return call(String.class, "consent", "id", deviceId); }
    public boolean subscription(String user, String feedId) { return call(Boolean.class, "subscription", "user", user, "feed", feedId); }
    public boolean notif(String user, String feedId) { return call(Boolean.class, "notif", "user", user, "feed", feedId); }
    /** How many requests (API or static) had a path starting with pathPrefix. */
    public int requestCount(String pathPrefix) { return call(Integer.class, "requestCount", "prefix", pathPrefix); }
    /** Parameters of the last request whose path starts with pathPrefix, or null. */
    public Map<String, String> lastParams(String pathPrefix) { return call(STRING_MAP, "lastParams", "prefix", pathPrefix); }

    @SuppressWarnings("unchecked")
    private <T> T call(Type type, String op, String... kv) {
        Map<String, String> q = new HashMap<>();
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            q.put(kv[i], kv[i + 1]);
            query.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], UTF_8));
        }
        if (server != null) return (T) control(op, q);
        try {
            URLConnection c = new URL(baseUrl() + "/_stub/" + op + "?" + query).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                return GSON.fromJson(new String(in.readAllBytes(), UTF_8), type);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private synchronized Object control(String op, Map<String, String> q) {
        String user = q.get("user"), id = q.get("id"), feed = q.get("feed"), prefix = q.getOrDefault("prefix", "");
        switch (op) {
            case "ping": return "stub";
            case "stop": return "OK";
            case "reset":
                for (Map<?, ?> m : List.of(saved, subscriptions, notifs, addedViews, tokens, consents)) m.clear();
                for (List<?> l : List.of(failRules, requests)) l.clear();
                return "OK";
            case "failNext": failRules.add(new String[]{prefix, q.getOrDefault("status", "0")}); return "OK";
            case "savedCount": return saved.getOrDefault(user, Set.of()).size();
            case "isSaved": return saved.getOrDefault(user, Set.of()).contains(id);
            case "views": return articles.containsKey(id) ? viewCount(id) : -1;
            case "tokens": return new TreeMap<>(tokens);
            case "consent": return consents.get(id);
            case "subscription": return flag(subscriptions, user, feed, "ABONNEMENT");
            case "notif": return flag(notifs, user, feed, "NOTIF");
            case "requestCount": return (int) requests.stream().filter(r -> matches((String) r[0], prefix)).count();
            case "lastParams":
                for (int i = requests.size() - 1; i >= 0; i--) {
                    if (matches((String) requests.get(i)[0], prefix)) return requests.get(i)[1];
                }
                return null;
            default: throw new IllegalArgumentException("unknown control " + op);
        }
    }

    // ---- HTTP ----
    @SuppressWarnings("serial")
    private static final class Erreur extends RuntimeException {
        Erreur(String message) { super(message); }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        try {
            Map<String, String> p = params(ex);
            String[] rule = path.startsWith("/_stub/") ? null : record(path, p);
            JsonElement answer = null;
            if (path.startsWith("/_stub/")) {
                body = GSON.toJson(control(path.substring(7), p)).getBytes(UTF_8);
            } else if (rule != null) {
                status = Integer.parseInt(rule[1]) == 0 ? 200 : Integer.parseInt(rule[1]);
                body = status == 200 ? GSON.toJson(obj("ERREUR", "stub failure for " + path)).getBytes(UTF_8) : new byte[0];
            } else if (path.startsWith("/api/") || path.startsWith("/gestion/")) {
                try {
                    synchronized (this) {
                        answer = path.startsWith("/api/") ? news(path.substring(5).split("/", -1), p) : gestion(path.substring(9), p);
                    }
                } catch (Erreur e) {
                    answer = obj("ERREUR", e.getMessage());
                }
                body = answer == null ? null : GSON.toJson(answer).getBytes(UTF_8);
            } else if (path.equals("/logo.png") || path.matches("/img/[^/]+\\.png")) {
                type = "image/png";
                body = pngs.computeIfAbsent(path, StubServer::png);
            } else if (path.matches("/article/[^/]+") && articles.containsKey(path.substring(9))) {
                type = "text/html; charset=utf-8";
                body = html(str(articles.get(path.substring(9)), "TITRE"), str(articles.get(path.substring(9)), "DESCRIPTION"));
            } else if (path.matches("/app/[^/]+")) {
                type = "text/html; charset=utf-8";
                body = html("App " + path.substring(5), "Store page stand-in.");
            } else {
                body = null;
            }
            if (body == null) {
                status = 404;
                type = "text/plain";
                body = "not found".getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            type = "text/plain";
            body = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
        if (path.equals("/_stub/stop")) new Thread(this::stop).start();
    }

    /** Logs the request and returns the fail rule it consumes, if any. */
    private synchronized String[] record(String path, Map<String, String> p) {
        requests.add(new Object[]{path, p});
        for (String[] rule : failRules) {
            if (matches(path, rule[0])) {
                failRules.remove(rule);
                return rule;
            }
        }
        return null;
    }

    private static boolean matches(String path, String prefix) {
        String rel = path.replaceFirst("^/(api|gestion)/", "");
        return path.startsWith(prefix) || path.substring(1).startsWith(prefix) || rel.startsWith(prefix);
    }

    // ---- news API ----
    private JsonElement news(String[] seg, Map<String, String> p) {
        if (seg.length < 3) return null;
        String route = seg[0] + "/" + seg[1] + "/" + seg.length;
        if (route.equals("user/config/4") && seg[2].equals("gcm")) {
            check(!seg[3].isEmpty(), "missing user");
            String device = required(p, "id"), token = required(p, "gcm_register_id");
            tokens.put(device, token);
            return ok();
        }
        if (!NEWS_ROUTES.contains(route)) return null;
        String user = seg[2];
        check(!user.isEmpty(), "missing user");
        switch (route) {
            case "user/list_feeds/3": {
                String search = p.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                for (JsonObject f : feeds.values()) {
                    String text = str(f, "SOURCE") + "\n" + str(f, "LIBELLE") + "\n" + str(f.get("CATEGORY"), "LIBELLE");
                    if (text.toLowerCase(Locale.ROOT).contains(search)) list.add(flux(user, f));
                }
                return obj("FLUX", list);
            }
            case "user/set_abonnement/5":
            case "user/set_notif/5": {
                check(feeds.containsKey(seg[3]), "unknown feed " + seg[3]);
                String key = user + "/" + seg[3];
                boolean notif = seg[1].equals("set_notif"), on = bit(seg[4]);
                (notif ? notifs : subscriptions).put(key, on);
                // The rule the side menu relies on: a feed never notifies without a subscription.
                if (notif && on) subscriptions.put(key, true);
                if (!notif && !on) notifs.put(key, false);
                return ok();
            }
            case "articles/list/4": return list(user, seg[3], p);
            case "article/save_article/5": {
                article(seg[3]);
                Set<String> mine = saved.computeIfAbsent(user, u -> new TreeSet<>());
                if (bit(seg[4])) mine.add(seg[3]); else mine.remove(seg[3]);
                return obj("NB_SAVED", String.valueOf(mine.size()));
            }
            case "article/add_vue/4":
                article(seg[3]);
                addedViews.merge(seg[3], 1, Integer::sum);
                return ok();
            case "article/translate/4":
                return article(user, article(seg[3]), p.getOrDefault("langue", ""));
            default: throw new IllegalStateException(route);
        }
    }

    private JsonElement list(String user, String pageText, Map<String, String> p) {
        int page = number(pageText, "page");
        check(page >= 1, "bad page " + pageText);
        String search = p.getOrDefault("search", "").toLowerCase(Locale.ROOT), hoursMax = p.getOrDefault("hoursMax", "");
        long maxSeconds = hoursMax.isEmpty() ? Long.MAX_VALUE : number(hoursMax, "hoursMax") * 3600L;
        boolean onlySaved = "1".equals(p.get("onlySavedArticles"));
        Set<String> mine = saved.getOrDefault(user, Set.of());
        Instant now = Instant.now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles.values()) {
            String text = (str(a, "TITRE") + "\n" + str(a, "DESCRIPTION")).toLowerCase(Locale.ROOT);
            if (text.contains(search) && ageSeconds(a, now) <= maxSeconds && (!onlySaved || mine.contains(str(a, "ID")))) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparingDouble(a -> a.get("AGE_MIN").getAsDouble()));
        JsonArray groups = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            groups.add(obj("TT_ARTS", 1, "ID", str(found.get(i), "ID"), "FIRST_ARTICLE", article(user, found.get(i), null)));
        }
        return obj("REGROUPEMENTS", groups);
    }

    /** The article as the API sends it; translated to langue when the data file has that translation. */
    private JsonObject article(String user, JsonObject a, String langue) {
        String id = str(a, "ID");
        JsonObject text = a;
        if (langue != null && a.has("TRAD") && a.getAsJsonObject("TRAD").has(langue)) {
            text = a.getAsJsonObject("TRAD").getAsJsonObject(langue);
        }
        long age = Math.max(0, ageSeconds(a, Instant.now())), days = age / 86400; // age in whole units
        JsonObject feed = feeds.get(str(a, "FLUX"));
        return obj("ID", id, "TITRE", str(text, "TITRE"), "NB_VUE", String.valueOf(viewCount(id)),
                "DESCRIPTION", str(text, "DESCRIPTION"), "LIEN", baseUrl() + "/article/" + id, "SOURCE", str(feed, "SOURCE"),
                "IMAGE", absolute(str(a, "IMAGE")), "LANGUE_BASE", a.has("LANGUE_BASE") ? str(a, "LANGUE_BASE") : "en",
                "DATE_COUNTDOWN", obj("MONTH", days / 30, "DAYS", days % 30, "HOURS", age % 86400 / 3600, "MIN", age % 3600 / 60, "SEC", age % 60),
                "DATE", DATE_FORMAT.format(published(a)), "SAVED", saved.getOrDefault(user, Set.of()).contains(id),
                "FLUX", flux(user, feed), "MORE_ARTICLES", obj("ARTICLES", new JsonArray()));
    }

    private JsonObject flux(String user, JsonObject f) {
        JsonObject o = f.deepCopy();
        o.addProperty("NOTIF", flag(notifs, user, str(f, "ID"), "NOTIF"));
        o.addProperty("ABONNEMENT", flag(subscriptions, user, str(f, "ID"), "ABONNEMENT"));
        o.addProperty("URL_LOGO", absolute(str(f, "URL_LOGO")));
        return o;
    }

    private boolean flag(Map<String, Boolean> stored, String user, String feed, String field) {
        Boolean value = stored.get(user + "/" + feed);
        return value != null ? value : feeds.containsKey(feed) && feeds.get(feed).get(field).getAsBoolean();
    }

    /** Publication date: AGE_MIN minutes before the server started. */
    private Instant published(JsonObject a) { return started.minusMillis(Math.round(a.get("AGE_MIN").getAsDouble() * 60000)); }

    private long ageSeconds(JsonObject a, Instant now) { return now.getEpochSecond() - published(a).getEpochSecond(); }

    private int viewCount(String id) { return articles.get(id).get("NB_VUE").getAsInt() + addedViews.getOrDefault(id, 0); }

    private JsonObject article(String id) {
        check(articles.containsKey(id), "unknown article " + id);
        return articles.get(id);
    }

    // ---- management API ----
    private JsonElement gestion(String rel, Map<String, String> p) {
        switch (rel) {
            case "params": return data.get("PARAMS");
            case "promo/inter":
            case "promo/native": {
                JsonObject ad = data.getAsJsonObject("PROMOS").getAsJsonObject(rel.substring(6)).deepCopy();
                for (String f : new String[]{"link", "imageUrl"}) ad.addProperty(f, absolute(str(ad, f)));
                ad.getAsJsonObject("info").addProperty("iconUrl", absolute(str(ad.get("info"), "iconUrl")));
                return ad;
            }
            case "consent": {
                String device = required(p, "id"), answer = required(p, "consent");
                check(answer.equals("0") || answer.equals("1"), "bad consent " + answer);
                consents.put(device, answer);
                return ok();
            }
            default: return null;
        }
    }

    // ---- helpers ----
    /** Answers {"ERREUR": message} unless ok. */
    private static void check(boolean ok, String message) {
        if (!ok) throw new Erreur(message);
    }

    private static boolean bit(String value) {
        check(value.equals("0") || value.equals("1"), "bad flag " + value);
        return value.equals("1");
    }

    private static String required(Map<String, String> p, String name) {
        check(!p.getOrDefault(name, "").isEmpty(), "missing " + name);
        return p.get(name);
    }

    private String absolute(String url) { return url.startsWith("/") ? baseUrl() + url : url; }

    private static String str(JsonElement o, String field) {
        JsonElement e = o.getAsJsonObject().get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A JSON object from name/value pairs (JsonElement, String, Number or Boolean values). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject ok() { return obj("OK", "1"); }

    private static int number(String text, String what) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Erreur("bad " + what + " " + text);
        }
    }

    private static byte[] html(String title, String text) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;"), d = text.replace("&", "&amp;").replace("<", "&lt;");
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                + "</h1><p>" + d + "</p></body></html>").getBytes(UTF_8);
    }

    /** A solid 96x64 PNG whose color depends on the path. */
    private static byte[] png(String path) {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 96; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String part : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (part == null) continue;
            for (String kv : part.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
        return p;
    }

    private static String decode(String s) { return URLDecoder.decode(s, UTF_8); }

    /** -Dstubs.server.data, else stubs/server/data.json in the working directory or one above it. */
    private static Path dataFile() {
        String property = System.getProperty("stubs.server.data");
        if (property != null) return Paths.get(property);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve("stubs/server/data.json");
            if (Files.isRegularFile(file)) return file;
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dstubs.server.data");
    }
}
