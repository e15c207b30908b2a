/*
 * Stands in for the app's own HTTP API server, which can't be had. It answers:
 * - the main API under base_url (GET path?query, JSON envelope {"error", "error_message", "data",
 *   "total"}, session cookie set at login);
 * - the live-TV API that TiviActivity posts to, under tivi/ (headers App-Ctrl and app-action);
 * - tiny .m3u8 playlists under media/ for the stream URLs it hands out (no media files).
 * Its data is the plain file stubs/server/data.json; accounts, sessions and favourites live in
 * memory while it runs. Tests start it in-process: new ApiStandIn().start(0) gives the base URL.
 * Passwords are kept and compared in the encrypted form in which the app sends them.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiStandIn {
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int SESSION_EXPIRED = 401;
    private static final String COOKIE = "sid";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** Calls answered without a session; every other call needs the login cookie. */
    private static final List<String> OPEN = Arrays.asList("account/login", "account/register", "account/ForgotPass");
    private static final List<String> FILM_LISTS = Arrays.asList("retail", "drama", "hot", "theaters");
    /** Keys of data.json films that only the stand-in reads. */
    private static final List<String> INTERNAL = Arrays.asList("lists", "related", "category_ids", "country_id", "tags");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Headers> requestHeaders = new HashMap<>();
    private boolean billingPaid = false;
    private int updateStatus = 0;
    private String updateMsg = "";
    private HttpServer server;
    private ExecutorService executor;

    private static class Account {
        int id;
        String user;
        String password;
        String deviceId = "";
        boolean vip = false;
        String timeActive = LocalDate.now().format(DATE);
        String timeExpired = "";
        final LinkedHashSet<String> favourites = new LinkedHashSet<>();
    }

    /** A reply of the main API: the envelope's fields, and the cookie a login sets. */
    private static class Reply {
        int code;
        String message;
        JsonElement data;
        int total;
        String cookie;

        Reply(int code, String message, JsonElement data, int total) {
            this.code = code;
            this.message = message;
            this.data = data;
            this.total = total;
        }
    }

    public ApiStandIn() throws IOException {
        this(System.getProperty("standin.data", DEFAULT_DATA));
    }

    public ApiStandIn(String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /** Starts on 127.0.0.1 (port 0 = a free one) and gives the base URL, ending in "/". */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The live-TV API address (TiviActivity's apiUrl). */
    public String tvUrl() {
        return baseUrl() + "tivi/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    // ---- for tests and the launcher ----

    /** Registers an account; the password in the form the app sends it (encrypted). */
    public synchronized void addAccount(String user, String encryptedPassword) {
        Account account = new Account();
        account.id = accounts.size() + 1;
        account.user = user;
        account.password = encryptedPassword;
        accounts.put(user, account);
    }

    /** Billing answers unpaid unless a test sets it paid. */
    public synchronized void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    /** What logins answer about a newer app version: 0 (the default) is none. */
    public synchronized void setUpdateNotice(int status, String message) {
        updateStatus = status;
        updateMsg = message;
    }

    /** Drops every session: the next call that needs one answers 401. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public synchronized List<String> favourites(String user) {
        return new ArrayList<>(accounts.get(user).favourites);
    }

    public synchronized boolean isVip(String user) {
        return accounts.get(user).vip;
    }

    /** Film ids reported through film/report. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    /** Every call answered so far, as "path?query" (query as sent). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The request headers of the last call to path (without its query), or null. */
    public synchronized Headers headersOf(String path) {
        return requestHeaders.get(path);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host + "/" : baseUrl();
            synchronized (this) {
                String query = exchange.getRequestURI().getRawQuery();
                requests.add(path.substring(1) + (query != null ? "?" + query : ""));
                requestHeaders.put(path.substring(1), exchange.getRequestHeaders());
            }
            if (path.startsWith("/tivi/")) {
                tv(exchange, base);
            } else if (path.startsWith("/media/")) {
                media(exchange, path);
            } else {
                api(exchange, path.substring(1), base);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", e.toString());
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path, String base) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Reply reply;
        synchronized (this) {
            reply = answer(path, query, sessionOf(exchange.getRequestHeaders().getFirst("Cookie")));
        }
        if (reply == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "No such call: " + path);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("error", reply.code);
        body.addProperty("error_message", reply.message);
        if (reply.data != null) {
            body.add("data", reply.data);
        }
        body.addProperty("total", reply.total);
        if (reply.cookie != null) {
            exchange.getResponseHeaders().set("Set-Cookie", COOKIE + "=" + reply.cookie + "; Path=/");
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).replace("{base}", base));
    }

    /** POST with App-Ctrl: channel; app-action find gives the channels, play a channel's stream. */
    private void tv(HttpExchange exchange, String base) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain; charset=utf-8", "POST only");
            return;
        }
        String control = exchange.getRequestHeaders().getFirst("App-Ctrl");
        String action = exchange.getRequestHeaders().getFirst("app-action");
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject body = new JsonObject();
        if (!"channel".equals(control)) {
            body.addProperty("message", "Unknown App-Ctrl");
        } else if ("find".equals(action)) {
            body.add("channels", data.get("channels"));
        } else if ("play".equals(action)) {
            JsonObject channel = byId(data.getAsJsonArray("channels"), form.get("channel"));
            if (channel != null && str(channel, "url").equals(form.get("url")) && str(channel, "type").equals(form.get("type"))) {
                body.addProperty("play", "{base}media/live/" + str(channel, "id") + ".m3u8");
            } else {
                body.addProperty("message", "No such channel");
            }
        } else {
            body.addProperty("message", "Unknown app-action");
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).replace("{base}", base));
    }

    /** A one-segment HLS playlist for any media/....m3u8; the segments themselves don't exist. */
    private void media(HttpExchange exchange, String path) throws IOException {
        if (!path.endsWith(".m3u8")) {
            send(exchange, 404, "text/plain; charset=utf-8", "No media files here");
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
        send(exchange, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:10.0,\n" + name + "-0.ts\n#EXT-X-ENDLIST\n");
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query strings and form bodies: keys as sent, values URL-decoded as UTF-8. */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), value);
        }
        return map;
    }

    /** The app sends back the whole Set-Cookie value; take the session id out of it. */
    private static String sessionOf(String cookieHeader) {
        if (cookieHeader != null) {
            for (String part : cookieHeader.split(";")) {
                part = part.trim();
                if (part.startsWith(COOKIE + "=")) {
                    return part.substring(COOKIE.length() + 1);
                }
            }
        }
        return null;
    }

    // ---- the main API ----

    private Reply answer(String path, Map<String, String> q, String session) {
        if (!OPEN.contains(path) && !isCall(path)) {
            return null;
        }
        Account me = session != null && sessions.containsKey(session) ? accounts.get(sessions.get(session)) : null;
        if (!OPEN.contains(path) && me == null) {
            return fail(SESSION_EXPIRED, "Your session has expired, please log in again");
        }
        switch (path) {
            case "account/login": return login(q);
            case "account/register": return register(q);
            case "account/ForgotPass": return forgotPassword(q);
            case "account/changepass": return changePassword(me, q);
            case "film/myfavourite": return page(films(new ArrayList<>(me.favourites), me, q), q);
            case "film/detail": return filmDetail(me, q);
            case "film/getRelate": return related(me, q);
            case "film/GetStreaming": return streaming(me, q);
            case "film/favourite": return favourite(me, q);
            case "film/report": return report(q);
            case "search/getFiller": return filters();
            case "search/searchFillter": return page(films(null, me, q), q);
            case "video/haivl": return page(list(data.getAsJsonArray("videos")), q);
            case "billing/getListTelco": return ok("", data.get("telcos"), data.getAsJsonArray("telcos").size());
            case "billing/getlistExchange": return page(list(data.getAsJsonArray("exchange")), q);
            case "billing/activeVipByCode": return buyVipByCode(me, q);
            case "billing/activeVipBuyCard": return buyVipByCard(me, q);
            default: return page(films(inList(path.substring("film/".length())), me, q), q);
        }
    }

    private static boolean isCall(String path) {
        return Arrays.asList("account/changepass", "film/myfavourite", "film/detail", "film/getRelate",
                "film/GetStreaming", "film/favourite", "film/report", "search/getFiller", "search/searchFillter",
                "video/haivl", "billing/getListTelco", "billing/getlistExchange", "billing/activeVipByCode",
                "billing/activeVipBuyCard").contains(path)
                || path.startsWith("film/") && FILM_LISTS.contains(path.substring("film/".length()));
    }

    private Reply login(Map<String, String> q) {
        Account account = accounts.get(q.get("user_name"));
        if (account == null || q.get("pass_word") == null || !account.password.equals(q.get("pass_word"))) {
            return fail(FAILED, "Wrong user name or password");
        }
        if (q.get("device_id") != null) {
            account.deviceId = q.get("device_id");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, account.user);
        Reply reply = ok("Logged in", info(account), 0);
        reply.cookie = session;
        return reply;
    }

    private Reply register(Map<String, String> q) {
        String user = q.get("user_name");
        if (empty(user) || empty(q.get("pass_word"))) {
            return fail(FAILED, "A user name and a password are needed");
        }
        if (accounts.containsKey(user)) {
            return fail(FAILED, "This user name is already registered");
        }
        addAccount(user, q.get("pass_word"));
        return ok("Account created", null, 0);
    }

    private Reply forgotPassword(Map<String, String> q) {
        if (!accounts.containsKey(q.get("user_name"))) {
            return fail(FAILED, "No account has this user name");
        }
        return ok("A link to reset the password was sent to " + q.get("user_name"), null, 0);
    }

    private Reply changePassword(Account me, Map<String, String> q) {
        if (q.get("old_pass") == null || !me.password.equals(q.get("old_pass"))) {
            return fail(FAILED, "The old password is wrong");
        }
        if (empty(q.get("new_pass"))) {
            return fail(FAILED, "A new password is needed");
        }
        me.password = q.get("new_pass");
        return ok("Password changed", null, 0);
    }

    private Reply filmDetail(Account me, Map<String, String> q) {
        JsonObject film = byId(data.getAsJsonArray("films"), q.get("id"));
        return film == null ? fail(FAILED, "No such film") : ok("", film(film, me), 1);
    }

    private Reply related(Account me, Map<String, String> q) {
        JsonObject film = byId(data.getAsJsonArray("films"), q.get("id"));
        if (film == null) {
            return fail(FAILED, "No such film");
        }
        return page(films(strings(film, "related"), me, q), q);
    }

    private Reply streaming(Account me, Map<String, String> q) {
        JsonObject film = byId(data.getAsJsonArray("films"), q.get("id"));
        if (film == null) {
            return fail(FAILED, "No such film");
        }
        int episode = number(q.get("episode"), 1);
        if (episode < 1 || episode > film.get("episodes").getAsInt()) {
            return fail(FAILED, "No such episode");
        }
        if (film.get("is_vip").getAsBoolean() && !me.vip) {
            return fail(FAILED, "This film is for VIP accounts");
        }
        JsonArray sources = new JsonArray();
        for (int server = 1; server <= film.get("server_count").getAsInt(); server++) {
            JsonObject source = new JsonObject();
            source.addProperty("url", "{base}media/film/" + str(film, "id") + "/" + episode + "/" + server + ".m3u8");
            source.addProperty("sub_url", "");
            source.addProperty("url_ads", "");
            source.addProperty("time_ads", 0);
            sources.add(source);
        }
        return ok("", sources, sources.size());
    }

    private Reply favourite(Account me, Map<String, String> q) {
        if (byId(data.getAsJsonArray("films"), q.get("id")) == null) {
            return fail(FAILED, "No such film");
        }
        if ("1".equals(q.get("favourite"))) {
            me.favourites.add(q.get("id"));
            return ok("Added to favourites", null, 0);
        }
        if ("0".equals(q.get("favourite"))) {
            me.favourites.remove(q.get("id"));
            return ok("Removed from favourites", null, 0);
        }
        return fail(FAILED, "favourite must be 0 or 1");
    }

    private Reply report(Map<String, String> q) {
        if (byId(data.getAsJsonArray("films"), q.get("id")) == null) {
            return fail(FAILED, "No such film");
        }
        reports.add(q.get("id"));
        return ok("Thank you, the report was sent", null, 0);
    }

    private Reply filters() {
        JsonObject filler = new JsonObject();
        for (String key : Arrays.asList("category", "country", "tags", "order")) {
            filler.add(key, data.get(key));
        }
        return ok("", filler, 0);
    }

    private Reply buyVipByCode(Account me, Map<String, String> q) {
        if (empty(q.get("vip_code"))) {
            return fail(FAILED, "A VIP code is needed");
        }
        if (!billingPaid) {
            return fail(FAILED, "The payment was not accepted: this VIP code could not be checked");
        }
        return grantVip(me);
    }

    private Reply buyVipByCard(Account me, Map<String, String> q) {
        boolean knownTelco = false;
        for (JsonElement telco : data.getAsJsonArray("telcos")) {
            knownTelco |= str(telco.getAsJsonObject(), "code").equals(q.get("provider"));
        }
        if (!knownTelco) {
            return fail(FAILED, "Unknown card provider");
        }
        if (empty(q.get("card_code")) || empty(q.get("card_serial"))) {
            return fail(FAILED, "The card code and serial are needed");
        }
        if (!billingPaid) {
            return fail(FAILED, "The payment was not accepted: this card could not be checked");
        }
        return grantVip(me);
    }

    /** VIP for vip_days more days, from today or from the end of the VIP time left. */
    private Reply grantVip(Account me) {
        LocalDate from = LocalDate.now();
        if (me.vip && !me.timeExpired.isEmpty() && LocalDate.parse(me.timeExpired, DATE).isAfter(from)) {
            from = LocalDate.parse(me.timeExpired, DATE);
        }
        me.vip = true;
        me.timeExpired = from.plusDays(data.get("vip_days").getAsInt()).format(DATE);
        return ok("VIP activated until " + me.timeExpired, info(me), 0);
    }

    private JsonObject info(Account account) {
        JsonObject info = new JsonObject();
        info.addProperty("id", account.id);
        info.addProperty("name", account.user);
        info.addProperty("device_id", account.deviceId);
        info.addProperty("is_vip", account.vip);
        info.addProperty("time_active", account.timeActive);
        info.addProperty("time_expired", account.timeExpired);
        info.addProperty("update_status", updateStatus);
        info.addProperty("update_msg", updateMsg);
        info.addProperty("update_direct_url", "");
        return info;
    }

    // ---- film lists: filter, order, page ----

    private List<String> inList(String list) {
        List<String> ids = new ArrayList<>();
        for (JsonElement film : data.getAsJsonArray("films")) {
            if (strings(film.getAsJsonObject(), "lists").contains(list)) {
                ids.add(str(film.getAsJsonObject(), "id"));
            }
        }
        return ids;
    }

    /**
     * The films of ids (all films when null) that pass the filters the call gives: keyword,
     * category_id or genre, country, tag; sorted by order. A filter value may be an entry's id or
     * real_id.
     */
    private List<JsonElement> films(List<String> ids, Account me, Map<String, String> q) {
        String keyword = fold(q.get("keyword"));
        String category = realId("category", q.containsKey("category_id") ? q.get("category_id") : q.get("genre"));
        String country = realId("country", q.get("country"));
        String tag = realId("tags", q.get("tag"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("films")) {
            JsonObject film = element.getAsJsonObject();
            if (ids != null && !ids.contains(str(film, "id"))
                    || !keyword.isEmpty() && !fold(str(film, "title") + " " + str(film, "actors") + " " + str(film, "director")).contains(keyword)
                    || category != null && !strings(film, "category_ids").contains(category)
                    || country != null && !country.equals(str(film, "country_id"))
                    || tag != null && !strings(film, "tags").contains(tag)) {
                continue;
            }
            found.add(film);
        }
        if (ids != null && q.get("order") == null) {
            found.sort(Comparator.comparingInt(film -> ids.indexOf(str(film, "id"))));
        }
        Comparator<JsonObject> order = orderOf(realId("order", q.get("order")));
        if (order != null) {
            found.sort(order);
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject film : found) {
            out.add(film(film, me));
        }
        return out;
    }

    private static Comparator<JsonObject> orderOf(String order) {
        if ("new".equals(order)) {
            return Comparator.comparing((JsonObject film) -> str(film, "year_publish")).reversed();
        }
        if ("view".equals(order)) {
            return Comparator.comparingLong((JsonObject film) -> Long.parseLong(str(film, "view_count"))).reversed();
        }
        if ("rate".equals(order)) {
            return Comparator.comparingDouble((JsonObject film) -> film.get("rate_star").getAsDouble()).reversed();
        }
        if ("name".equals(order)) {
            return Comparator.comparing((JsonObject film) -> str(film, "title"));
        }
        return null;
    }

    /** A film as the app reads it: category and nation named, favourite for this account. */
    private JsonObject film(JsonObject film, Account me) {
        JsonObject out = film.deepCopy();
        for (String key : INTERNAL) {
            out.remove(key);
        }
        List<String> categories = new ArrayList<>();
        for (String realId : strings(film, "category_ids")) {
            categories.add(nameOf("category", realId));
        }
        out.addProperty("category", String.join(", ", categories));
        out.addProperty("nation", nameOf("country", str(film, "country_id")));
        out.addProperty("favourite", me != null && me.favourites.contains(str(film, "id")) ? 1 : 0);
        return out;
    }

    private Reply page(List<JsonElement> items, Map<String, String> q) {
        int offset = Math.max(0, number(q.get("offset"), 0));
        int limit = number(q.get("limit"), 20);
        JsonArray out = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++) {
            out.add(items.get(i));
        }
        return ok("", out, items.size());
    }

    /** The real_id of the filter entry whose id or real_id is value; null for no filter. */
    private String realId(String list, String value) {
        if (empty(value)) {
            return null;
        }
        for (JsonElement entry : data.getAsJsonArray(list)) {
            JsonObject o = entry.getAsJsonObject();
            if (value.equals(str(o, "id")) || value.equals(str(o, "real_id"))) {
                return str(o, "real_id");
            }
        }
        return value;
    }

    private String nameOf(String list, String realId) {
        for (JsonElement entry : data.getAsJsonArray(list)) {
            if (str(entry.getAsJsonObject(), "real_id").equals(realId)) {
                return str(entry.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    // ---- small helpers ----

    private static Reply ok(String message, JsonElement data, int total) {
        return new Reply(SUCCESS, message, data, total);
    }

    private static Reply fail(int code, String message) {
        return new Reply(code, message, null, 0);
    }

    private static JsonObject byId(JsonArray array, String id) {
        for (JsonElement element : array) {
            if (str(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonElement> list(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key)) {
            o.getAsJsonArray(key).forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Lower case without accents, so "viet" finds "Việt". */
    private static String fold(String s) {
        if (s == null) {
            return "";
        }
        String plain = Normalizer.normalize(s.trim().toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replace('đ', 'd');
    }

    /** Starts on the port given (default 8080), with the data file given (default DEFAULT_DATA). */
    public static void main(String[] args) throws Exception {
        ApiStandIn standIn = new ApiStandIn(args.length > 1 ? args[1] : DEFAULT_DATA);
        String url = standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + url + " (live TV at " + standIn.tvUrl() + "); Ctrl-C stops it");
        Thread.currentThread().join();
    }
}
