// Stand-in for the app's REST API (the co.cytero.app.BuildConfig endpoints: apiHost and
// searchApiHost), which can't be had. It serves, on 127.0.0.1 only, every path of the app's Retrofit
// interfaces (CyteroApi, AuthApi, PlayUrlApi, SearchApi, AnalyticsApi, ChatBannedApi) from the data
// file stubs/api/data.json, computing each answer from the data and the request. Chat stands in,
// on the same port, for PubNub's service for the calls the app's chat makes.
//
// Usage:
//   mvn -q -f stubs/api-server/pom.xml package
//   java -cp stubs/api-server/target/api-server.jar:$HOME/.m2/repository/com/google/code/gson/gson/2.8.6/gson-2.8.6.jar \
//        stubs.api.ApiServer [port]            (default port 8089; 0 picks a free one)
//   In tests:  ApiServer server = ApiServer.start(0);  ... "http://127.0.0.1:" + server.port() ...  server.stop();
// Point the app's endpoint and searchBaseUrl at http://127.0.0.1:<port>/ (it listens on loopback only).
// The users of the data file: viewer@example.org and muted@example.org (banned from the chats), password secret123.
// Sessions: log-in answers set the cookie "sid"; a header "x-session-token" is read as well.
// Errors: a status and {"success":false,"name","message","msg","code"}, the body that
// ErrorResponse and CyteroError read. Log-in and sign-up refusals answer 200 with
// {"success":false,"msg","code"}, since the app reads those from LoginResponse.
// Also served, for tests and the second-screen log-in: POST /activate {code,email,password} pairs a
// device code as the website would; GET /_stub/events lists the analytics posts received;
// GET /remote-config serves Firebase Remote Config's values (data file: "remoteConfig") to its stand-in.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.api.Store.bool;
import static stubs.api.Store.num;
import static stubs.api.Store.obj;
import static stubs.api.Store.str;
import static stubs.api.Store.strings;

public final class ApiServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubs/api/data.json")) {
            if (in == null) {
                throw new IOException("stubs/api/data.json is not on the class path");
            }
            store = new Store(in);
        }
        defineRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        new Chat().register(server);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in could not start", e);
        }
    }

    /** The consumer of the data file, which a test may change (a consumer without funnel, with regions). */
    public JsonObject consumer() {
        return store.data.getAsJsonObject("consumer");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API stand-in on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    //==============================================================================================
    // Routes
    //==============================================================================================

    private void defineRoutes() {
        String site = "/v2/sites/{microsite}";
        // AuthApi
        route("POST", "/login", this::login);
        route("POST", "/anon-login", this::anonymousLogin);
        route("POST", "/signup", this::signUp);
        route("POST", "/api/reset/pw", this::resetPassword);
        route("POST", "/logout", this::logout);
        route("POST", site + "/second-screens", this::loginCode);
        route("GET", site + "/check-second-screen/{deviceId}", this::checkLoginCode);
        route("POST", site + "/second-screens/{deviceId}/logout", this::logoutByCode);
        route("POST", "/activate", this::activate);
        // PlayUrlApi
        route("GET", site + "/videos/{uid}/play-url", this::videoPlayUrl);
        route("GET", site + "/live-channels/{id}/play-url", this::liveChannelPlayUrl);
        // ChatBannedApi
        route("GET", site + "/chats/isbanned", r -> {
            boolean banned = strings(store.data, "chatBannedUsers").contains(r.userId());
            return obj("isBanned", banned, "bannedUntilTimestamp", banned ? r.now + Store.DAY : null);
        });
        // AnalyticsApi
        route("POST", site + "/analytics/{kind}", this::analytics);
        route("GET", "/_stub/events", r -> Store.array(store.events));
        // Firebase Remote Config's fetch (its stand-in reads app.remoteConfigUrl): each value as a string
        route("GET", "/remote-config", r -> {
            JsonObject entries = new JsonObject();
            store.data.getAsJsonObject("remoteConfig").entrySet().forEach(e -> entries.addProperty(e.getKey(),
                    e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            return obj("entries", entries);
        });
        // SearchApi (searchApiHost)
        route("GET", "/sites/{microsite}/search/{kind}", this::search);
        // CyteroApi: content
        route("GET", site + "/movies/{uid}", r -> store.toMovieDataJson(item(r, "uid", "movie"), r.base(), r.now));
        route("GET", site + "/movies/{uid}/extras", r -> extras(r, "movie"));
        route("GET", site + "/series/{uid}", r -> store.toMovieDataJson(item(r, "uid", "series"), r.base(), r.now));
        route("GET", site + "/series/{uid}/extras", r -> extras(r, "series"));
        route("GET", site + "/series/{uid}/episodes", this::episodes);
        route("GET", site + "/videos/{uid}", r -> store.toVideoJson(item(r, "uid", null), r.base(), r.now));
        route("GET", site + "/guids/{guid}", this::videoByGuid);
        route("GET", site + "/playlists/{id}/videos", this::playlistVideos);
        // CyteroApi: channels
        route("GET", site + "/channels", r -> {
            JsonArray a = new JsonArray();
            store.channels.values().forEach(c -> a.add(store.toChannelJson(c, r.base())));
            return a;
        });
        route("GET", site + "/channels/{id}", r -> store.toChannelJson(channel(r.param("id")), r.base()));
        route("GET", site + "/channels/{id}/{kind}", this::channelItems);
        route("GET", site + "/dynamic/{dynamicType}/{videoType}", this::dynamicItems);
        route("GET", site + "/directories/{id}", this::directory);
        // CyteroApi: layout
        route("GET", site + "/consumer", this::consumer);
        route("GET", "/api/categories/{id}", this::categoryContent);
        // The country is always "US" in this stub, whatever address the request comes from. Only
        // the IP is taken from the connection.
        route("GET", "/api/client-info", r ->
                obj("ip", r.exchange.getRemoteAddress().getAddress().getHostAddress(), "country", "US"));
        // CyteroApi: live TV guide, history
        route("GET", site + "/epg/{id}", this::epg);
        route("POST", site + "/live-channels/{id}/watched", this::watchedChannel);
        route("POST", site + "/history/{videoType}/{uid}", this::saveProgress);
        route("GET", site + "/history", this::history);
        // CyteroApi: moments, GIFs
        route("POST", "/api/videos/{uid}/moments", this::addMoment);
        route("GET", "/api/videos/{uid}/moments", this::moments);
        route("POST", "/api/videos/{uid}/gif", this::gif);
        // CyteroApi: account
        route("POST", "/api/user/email", this::changeEmail);
        route("POST", "/api/user/password", this::changePassword);
        route("POST", "/api/user/details", this::changeDetails);
        // CyteroApi: bundles
        route("GET", "/api/bundles", r -> bundles(r, false));
        route("GET", "/api/bundles/non-purchased", r -> bundles(r, true));
        route("GET", "/api/bundles/purchased", this::purchased);
        route("POST", "/api/bundles/subscribe", this::subscribe);
        route("POST", "/api/bundles/unsubscribe", this::unsubscribe);
        // Files
        route("GET", "/images/{kind}/{name}", this::image);
        route("GET", "/media/{uid}/index.m3u8", r -> {
            stream(r.param("uid"));
            return Reply.bytes(200, "application/vnd.apple.mpegurl", Media.masterPlaylist().getBytes(StandardCharsets.UTF_8));
        });
        route("GET", "/media/gifs/{name}", r -> Reply.bytes(200, "image/gif",
                Media.image(Media.color(null, r.param("name")), "gif")));
        route("GET", "/media/{uid}/{file}", this::mediaFile);
    }

    //==============================================================================================
    // AuthApi
    //==============================================================================================

    private Object login(Req r) {
        JsonObject body = r.json();
        JsonObject user = store.userByEmail(str(body, "email"));
        if (user == null || !String.valueOf(str(body, "password")).equals(str(user, "password"))) {
            return refusal("Invalid email or password", "invalidCredentials");
        }
        return loggedIn(r, user);
    }

    private Object anonymousLogin(Req r) {
        String anonId = str(r.json(), "anonId");
        if (anonId == null || anonId.isBlank()) {
            throw new ApiError(400, "BadRequest", "anonId is required", 400);
        }
        JsonObject user = store.users.computeIfAbsent("anon-" + anonId, id -> obj("id", id, "anonId", anonId));
        return loggedIn(r, user);
    }

    private Object signUp(Req r) {
        JsonObject body = r.json();
        String email = str(body, "email");
        String password = str(body, "password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return refusal("Please enter a valid email", "invalidEmail");
        }
        if (password == null || password.length() < 6) {
            return refusal("The password needs at least 6 characters", "weakPassword");
        }
        if (store.userByEmail(email) != null) {
            return refusal("An account with this email already exists", "emailTaken");
        }
        JsonObject user = obj("id", store.newId("user"), "email", email, "password", password);
        store.users.put(str(user, "id"), user);
        return loggedIn(r, user);
    }

    private Reply loggedIn(Req r, JsonObject user) {
        String token = store.newSession(str(user, "id"));
        return Reply.json(200, obj("success", true, "user", store.toUserJson(user), "token", token)).cookie(token);
    }

    private static JsonObject refusal(String message, String code) {
        return obj("success", false, "msg", message, "code", code);
    }

    private Object resetPassword(Req r) {
        String email = str(r.json(), "email");
        if (email == null || email.isBlank()) {
            throw new ApiError(400, "BadRequest", "email is required", 400);
        }
        boolean known = store.userByEmail(email) != null;
        // No mail goes out in this stub. The answer only reports whether a user with that email
        // exists, although its text says a reset link was sent.
        return obj("success", known, "msg", known ? "We sent a link to reset your password to " + email
                : "No account with this email");
    }

    private Object logout(Req r) {
        String token = r.token();
        if (token == null || store.sessions.remove(token) == null) {
            throw new ApiError(401, "Unauthorized", "Not logged in", 401);
        }
        return Reply.bytes(200, "application/json", new byte[0]);
    }

    private Object loginCode(Req r) {
        String deviceId = str(r.json(), "deviceId");
        if (deviceId == null || deviceId.isBlank()) {
            throw new ApiError(400, "BadRequest", "deviceId is required", 400);
        }
        String code = String.format("%06d", Math.abs((deviceId + System.nanoTime()).hashCode()) % 1_000_000);
        store.deviceCodes.put(deviceId, code);
        return obj("code", code);
    }

    private Object checkLoginCode(Req r) {
        String deviceId = r.param("deviceId");
        String code = store.deviceCodes.get(deviceId);
        String userId = code == null ? null : store.enteredCodes.get(code);
        if (userId == null) {
            return obj("deviceId", deviceId, "success", false);
        }
        // The pairing stays until the device signs out: the app checks it again to restore its session at start.
        return Reply.json(200, obj("deviceId", deviceId, "success", true,
                "user", store.toUserJson(store.users.get(userId)))).cookie(store.newSession(userId));
    }

    private Object logoutByCode(Req r) {
        r.requireUser();
        store.sessions.remove(r.token());
        String code = store.deviceCodes.remove(r.param("deviceId"));
        if (code != null) {
            store.enteredCodes.remove(code);
        }
        return Reply.bytes(200, "application/json", new byte[0]);
    }

    /** The website's part of the second-screen log-in: a user enters the code a device shows. */
    private Object activate(Req r) {
        JsonObject body = r.json();
        String code = str(body, "code");
        JsonObject user = store.userByEmail(str(body, "email"));
        if (user == null || !String.valueOf(str(body, "password")).equals(str(user, "password"))) {
            throw new ApiError(401, "Unauthorized", "Invalid email or password", 401);
        }
        if (code == null || !store.deviceCodes.containsValue(code)) {
            throw new ApiError(404, "NotFound", "Unknown code", 404);
        }
        store.enteredCodes.put(code, str(user, "id"));
        return ok();
    }

    //==============================================================================================
    // PlayUrlApi
    //==============================================================================================

    private Object videoPlayUrl(Req r) {
        JsonObject item = item(r, "uid", null);
        if (bool(item, "geoblocked")) {
            throw new ApiError(403, "Forbidden", "This video is not available in your region", 121);
        }
        boolean may = store.mayWatch(item, r.userId());
        boolean upcoming = "liveEvent".equals(str(item, "type")) && num(item, "startMinutes") > 0;
        List<String> bundles = strings(item, "bundles");
        if (!may) {
            return obj("success", false, "paidAccess", true, "bundleIds", bundles, "bundleId", bundles.get(0));
        }
        return upcoming ? obj("success", false, "paidAccess", !bool(item, "freeToWatch"))
                : obj("success", true, "paidAccess", !bool(item, "freeToWatch"), "type", "hls",
                "url", r.base() + "/media/" + str(item, "uid") + "/index.m3u8");
    }

    private Object liveChannelPlayUrl(Req r) {
        JsonObject channel = liveChannel(r.param("id"));
        boolean may = store.mayWatch(channel, r.userId());
        return obj("success", may, "bundleIds", may ? List.of() : strings(channel, "bundles"),
                "url", may ? r.base() + "/media/" + str(channel, "_id") + "/index.m3u8" : null);
    }

    //==============================================================================================
    // AnalyticsApi, SearchApi
    //==============================================================================================

    private Object analytics(Req r) {
        store.events.add(obj("kind", r.param("kind"), "deviceType", r.header("device-type"),
                "userId", r.userId(), "body", r.json()));
        return new JsonObject();
    }

    private Object search(Req r) {
        String type = Map.of("videos", "video", "movies", "movie", "series", "series", "events", "liveEvent")
                .get(r.param("kind"));
        String query = r.query("q");
        if (type == null) {
            throw new ApiError(404, "NotFound", "Unknown search " + r.param("kind"), 404);
        }
        if (query == null) {
            throw new ApiError(400, "BadRequest", "q is required", 400);
        }
        String q = query.toLowerCase().trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : store.items.values()) {
            if (type.equals(str(item, "type")) && (str(item, "title").toLowerCase().contains(q)
                    || Store.optStr(item, "description").toLowerCase().contains(q))) {
                found.add(item);
            }
        }
        int limit = r.intQuery("limit", 20);
        int page = Math.max(1, r.intQuery("page", 1));
        JsonArray data = new JsonArray();
        for (JsonObject item : slice(found, (page - 1) * limit, limit)) {
            String uid = str(item, "uid");
            boolean live = "liveEvent".equals(type);
            data.add(obj("uid", uid, "title", str(item, "title"), "freeToWatch", bool(item, "freeToWatch"),
                    "proxyThumbnail", Store.image(r.base(), uid, "thumbnail"),
                    "publishedDateTimestamp", live ? r.now + num(item, "startMinutes") * Store.MINUTE : null,
                    "ended", live ? num(item, "endMinutes") <= 0 : null));
        }
        return obj("meta", obj("total", found.size()), "data", data);
    }

    //==============================================================================================
    // CyteroApi: content and channels
    //==============================================================================================

    private Object extras(Req r, String type) {
        JsonArray a = new JsonArray();
        for (String uid : strings(item(r, "uid", type), "extras")) {
            a.add(store.toVideoJson(store.items.get(uid), r.base(), r.now));
        }
        return a;
    }

    private Object episodes(Req r) {
        JsonArray seasons = new JsonArray();
        for (JsonElement s : item(r, "uid", "series").getAsJsonArray("seasons")) {
            JsonArray episodes = new JsonArray();
            for (String uid : strings(s.getAsJsonObject(), "episodes")) {
                episodes.add(store.toVideoJson(store.items.get(uid), r.base(), r.now));
            }
            seasons.add(episodes);
        }
        return seasons;
    }

    private Object videoByGuid(Req r) {
        String guid = r.param("guid");
        for (JsonObject item : store.items.values()) {
            if (guid.equals("src-" + str(item, "uid")) || guid.equals(str(item, "uid"))) {
                return store.toVideoJson(item, r.base(), r.now);
            }
        }
        throw new ApiError(404, "NotFound", "No video with guid " + guid, 404);
    }

    private Object playlistVideos(Req r) {
        JsonObject playlist = store.playlists.get(r.param("id"));
        if (playlist == null) {
            throw new ApiError(404, "NotFound", "No playlist " + r.param("id"), 404);
        }
        JsonArray a = new JsonArray();
        strings(playlist, "items").forEach(uid -> a.add(store.toVideoJson(store.items.get(uid), r.base(), r.now)));
        return a;
    }

    /** One page of a channel's items: /channels/{id}/{videos|movies|series|live-events}. */
    private Object channelItems(Req r) {
        String id = r.param("id");
        channel(id);
        String type = Map.of("videos", "video", "movies", "movie", "series", "series", "live-events", "liveEvent")
                .get(r.param("kind"));
        if (type == null) {
            throw new ApiError(404, "NotFound", "Unknown list " + r.param("kind"), 404);
        }
        Comparator<JsonObject> order = "liveEvent".equals(type)
                ? Comparator.comparingLong(i -> num(i, "startMinutes"))
                : Comparator.comparingLong(i -> num(i, "daysAgo"));
        return page(r, select(i -> type.equals(str(i, "type")) && strings(i, "channels").contains(id), order),
                "series".equals(type));
    }

    /** popular: most viewed first; recent: newest first. videos, movies, or all but series. */
    private Object dynamicItems(Req r) {
        String videoType = r.param("videoType");
        Predicate<JsonObject> kind = switch (videoType) {
            case "videos" -> i -> "video".equals(str(i, "type"));
            case "movies" -> i -> "movie".equals(str(i, "type"));
            case "all" -> i -> List.of("video", "movie", "episode").contains(str(i, "type"));
            default -> throw new ApiError(404, "NotFound", "Unknown video type " + videoType, 404);
        };
        Comparator<JsonObject> order = switch (r.param("dynamicType")) {
            case "popular" -> Comparator.comparingLong((JsonObject i) -> num(i, "views")).reversed();
            case "recent" -> Comparator.comparingLong((JsonObject i) -> num(i, "daysAgo"));
            default -> throw new ApiError(404, "NotFound", "Unknown dynamic type " + r.param("dynamicType"), 404);
        };
        return page(r, select(kind, order), false);
    }

    private List<JsonObject> select(Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        store.items.values().stream().filter(filter).sorted(order).forEach(list::add);
        return list;
    }

    /** Pages by page (from 0) and size, or by offset and limit. */
    private JsonObject page(Req r, List<JsonObject> all, boolean series) {
        int size = r.intQuery("size", r.intQuery("limit", 20));
        int offset = r.query("offset") != null ? r.intQuery("offset", 0) : r.intQuery("page", 0) * size;
        if (size <= 0 || offset < 0) {
            throw new ApiError(400, "BadRequest", "page and size must be positive", 400);
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : slice(all, offset, size)) {
            items.add(series ? store.toMovieDataJson(item, r.base(), r.now) : store.toVideoJson(item, r.base(), r.now));
        }
        return obj("items", items, "total", all.size(), "hasMore", offset + size < all.size());
    }

    private static <T> List<T> slice(List<T> list, int offset, int size) {
        return offset >= list.size() ? List.of() : list.subList(offset, Math.min(list.size(), offset + size));
    }

    private Object directory(Req r) {
        JsonObject directory = store.directories.get(r.param("id"));
        if (directory == null) {
            throw new ApiError(404, "NotFound", "No directory " + r.param("id"), 404);
        }
        JsonArray channels = new JsonArray();
        strings(directory, "channels").forEach(id -> channels.add(store.toChannelJson(channel(id), r.base())));
        return obj("id", r.param("id"), "channels", channels);
    }

    //==============================================================================================
    // CyteroApi: layout
    //==============================================================================================

    private Object consumer(Req r) {
        JsonObject consumer = store.data.getAsJsonObject("consumer");
        JsonArray menu = new JsonArray();
        for (JsonElement e : consumer.getAsJsonArray("leftMenu")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("_id", str(item, "id"));
            if (item.has("tabs")) {
                JsonArray tabs = new JsonArray();
                strings(item, "tabs").forEach(id -> tabs.add(store.toCategoryJson(store.categories.get(id))));
                item.add("tabs", tabs);
            }
            menu.add(item);
        }
        return obj("funnel", consumer.get("funnel"), "searchOptions", consumer.get("searchOptions"),
                "geofencing", consumer.get("geofencing"), "ads", consumer.get("ads"), "layout", obj("leftMenu", menu));
    }

    private Object categoryContent(Req r) {
        JsonObject category = store.categories.get(r.param("id"));
        if (category == null) {
            throw new ApiError(404, "NotFound", "No category " + r.param("id"), 404);
        }
        JsonObject o = store.toCategoryJson(category);
        o.addProperty("categoryId", str(category, "id"));
        o.addProperty("title", str(category, "label"));
        JsonArray contents = new JsonArray();
        strings(category, "channels").forEach(id -> contents.add(store.toChannelJson(channel(id), r.base())));
        o.add("contents", contents);
        JsonArray featured = new JsonArray();
        if (!"false".equals(r.query("featured")) && category.has("featured")) {
            for (JsonElement e : category.getAsJsonArray("featured")) {
                featured.add(obj("channel", str(e.getAsJsonObject(), "channel"), "data",
                        store.toVideoJson(store.items.get(str(e.getAsJsonObject(), "uid")), r.base(), r.now)));
            }
        }
        o.add("featured", featured);
        JsonArray playlists = new JsonArray();
        for (String id : strings(category, "playlists")) {
            JsonObject playlist = store.playlists.get(id);
            JsonArray items = new JsonArray();
            for (String uid : strings(playlist, "items")) {
                items.add(obj("id", uid, "_id", uid, "type", str(store.items.get(uid), "type")));
            }
            playlists.add(obj("uid", id, "id", id, "name", str(playlist, "name"),
                    "thumbnail", Store.image(r.base(), id, "thumbnail"), "items", items));
        }
        o.add("playlists", playlists);
        return o;
    }

    //==============================================================================================
    // CyteroApi: live TV guide, watched channels, progress
    //==============================================================================================

    /** The guide of an epg category: its channels with programmes laid end to end from 6 h ago. */
    private Object epg(Req r) {
        JsonObject category = store.categories.get(r.param("id"));
        if (category == null || !"epg".equals(str(category, "template"))) {
            throw new ApiError(404, "NotFound", "No guide " + r.param("id"), 404);
        }
        List<String> watched = store.watched.getOrDefault(String.valueOf(r.userId()), List.of());
        JsonArray categories = new JsonArray();
        for (JsonElement c : store.data.getAsJsonArray("epgCategories")) {
            String uid = str(c.getAsJsonObject(), "uid");
            if (strings(category, "epgCategories").contains(uid)) {
                categories.add(obj("_id", uid, "uid", uid, "name", str(c.getAsJsonObject(), "name")));
            }
        }
        long from = r.now - r.now % (60 * Store.MINUTE) - 6 * 60 * Store.MINUTE;
        long to = from + 24 * 60 * Store.MINUTE;
        JsonArray channels = new JsonArray();
        for (String id : strings(category, "liveChannels")) {
            JsonObject channel = liveChannel(id);
            JsonArray entries = new JsonArray();
            long at = from;
            JsonArray programmes = channel.getAsJsonArray("programmes");
            for (int i = 0; at < to; i = (i + 1) % programmes.size()) {
                JsonObject p = programmes.get(i).getAsJsonObject();
                long start = at;
                at += num(p, "minutes") * Store.MINUTE;
                entries.add(obj("title", str(p, "title"), "description", str(p, "description"),
                        "category", str(p, "category"), "start", Store.iso(start), "stop", Store.iso(at)));
            }
            String logo = Store.image(r.base(), id, "logo");
            channels.add(obj("_id", id, "name", str(channel, "name"), "lastViewed", watched.contains(id),
                    "siteOptions", obj("channelNumber", num(channel, "channelNumber"), "categories", channel.get("categories")),
                    "epg", obj("stop", Store.iso(at), "entries", entries),
                    "thumbnails", obj("light", logo, "dark", logo)));
        }
        return obj("categories", categories, "liveChannels", channels);
    }

    private Object watchedChannel(Req r) {
        String userId = r.requireSession();
        String id = str(liveChannel(r.param("id")), "_id");
        List<String> list = store.watched.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
        list.remove(id);
        list.add(0, id);
        return ok();
    }

    /**
     * Stores the progress (seconds) of an item; within its last minute it counts as finished and
     * goes back to 0. An episode also moves its series entry to that episode.
     */
    private Object saveProgress(Req r) {
        String userId = r.requireSession();
        JsonObject item = item(r, "uid", null);
        JsonObject body = r.json();
        Long seconds = null;
        if (body.has("progress") && body.get("progress").isJsonPrimitive()) {
            seconds = body.get("progress").getAsLong();
        }
        if (seconds == null || seconds < 0) {
            throw new ApiError(400, "BadRequest", "progress (seconds) is required", 400);
        }
        String list = switch (str(item, "type")) {
            case "movie" -> "movie";
            case "episode" -> "episode";
            case "liveEvent" -> "liveChannel";
            default -> "video";
        };
        boolean finished = seconds > num(item, "durationSec") - 60;
        JsonObject state = progressState(str(item, "uid"), finished ? 0 : seconds, finished);
        Map<String, Map<String, JsonObject>> lists = store.progress.computeIfAbsent(userId, k -> new HashMap<>());
        synchronized (lists) {
            lists.computeIfAbsent(list, k -> new LinkedHashMap<>()).put(str(item, "uid"), state);
            if ("episode".equals(list)) {
                JsonObject seriesState = progressState(str(item, "uid"), finished ? 0 : seconds, false);
                seriesState.addProperty("seriesId", str(item, "series"));
                lists.computeIfAbsent("series", k -> new LinkedHashMap<>()).put(str(item, "series"), seriesState);
            }
        }
        return ok();
    }

    private static JsonObject progressState(String id, long seconds, boolean finished) {
        return obj("uid", id, "progress", seconds, "finished", finished);
    }

    private Object history(Req r) {
        JsonObject o = new JsonObject();
        Map<String, Map<String, JsonObject>> lists = store.progress.getOrDefault(String.valueOf(r.userId()), Map.of());
        synchronized (lists) {
            for (String list : new String[]{"series", "video", "liveChannel", "movie", "episode"}) {
                o.add(list, Store.array(new ArrayList<>(lists.getOrDefault(list, Map.of()).values())));
            }
        }
        return o;
    }

    //==============================================================================================
    // CyteroApi: moments, GIFs
    //==============================================================================================

    private Object addMoment(Req r) {
        r.requireSession();
        String uid = str(item(r, "uid", null), "uid");
        JsonObject body = r.json();
        String tag = str(body, "tag");
        if (tag == null || tag.isBlank() || !body.has("timemarker")) {
            throw new ApiError(400, "BadRequest", "timemarker and tag are required", 400);
        }
        String id = store.newId("moment");
        store.moments.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(obj("_id", id,
                "userId", r.query("userId") != null ? r.query("userId") : r.userId(), "tag", tag,
                "timemarker", body.get("timemarker").getAsLong()));
        return obj("id", id, "_id", id);
    }

    /** Moments of a video grouped by time marker, in time order. */
    private Object moments(Req r) {
        String uid = str(item(r, "uid", null), "uid");
        Map<Long, JsonArray> groups = new java.util.TreeMap<>();
        for (JsonObject m : store.moments.getOrDefault(uid, List.of())) {
            JsonObject raw = m.deepCopy();
            raw.remove("timemarker");
            groups.computeIfAbsent(num(m, "timemarker"), k -> new JsonArray()).add(raw);
        }
        JsonArray a = new JsonArray();
        groups.forEach((time, list) -> a.add(obj("timemarker", time, "moments", list)));
        return a;
    }

    /** A GIF from the time marker asked (its five seconds are made at once, as one colour). */
    private Object gif(Req r) {
        JsonObject item = item(r, "uid", null);
        JsonObject body = r.json();
        long start = body.has("timemarker") ? body.get("timemarker").getAsLong() : 0;
        if (start < 0) {
            throw new ApiError(400, "BadRequest", "The time marker is outside the video", 400);
        }
        return obj("result", "Success", "video_uid", str(item, "uid"), "isProcessed", true,
                "filepath", r.base() + "/media/gifs/" + str(item, "uid") + "-" + start + ".gif",
                "startTime", start, "endTime", start + 5);
    }

    //==============================================================================================
    // CyteroApi: account
    //==============================================================================================

    private Object changeEmail(Req r) {
        JsonObject user = r.requireUser();
        JsonObject body = r.json();
        String email = str(body, "email");
        if (!String.valueOf(str(body, "password")).equals(str(user, "password"))) {
            throw new ApiError(400, "WrongPassword", "The password is wrong", 400);
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "InvalidEmail", "Please enter a valid email", 400);
        }
        JsonObject other = store.userByEmail(email);
        if (other != null && other != user) {
            throw new ApiError(409, "EmailTaken", "An account with this email already exists", 409);
        }
        user.addProperty("email", email);
        return ok();
    }

    private Object changePassword(Req r) {
        JsonObject user = r.requireUser();
        JsonObject body = r.json();
        if (!String.valueOf(str(body, "currentPassword")).equals(str(user, "password"))) {
            throw new ApiError(400, "WrongPassword", "The current password is wrong", 400);
        }
        String password = str(body, "newPassword");
        if (password == null || password.length() < 6) {
            throw new ApiError(400, "WeakPassword", "The new password needs at least 6 characters", 400);
        }
        user.addProperty("password", password);
        return ok();
    }

    private Object changeDetails(Req r) {
        JsonObject user = r.requireUser();
        JsonObject body = r.json();
        String first = str(body, "firstName");
        String last = str(body, "lastName");
        if (first == null || first.isBlank() || last == null || last.isBlank()) {
            throw new ApiError(400, "BadRequest", "First and last name are required", 400);
        }
        String dob = body.has("dob") && !body.get("dob").isJsonNull() ? body.get("dob").getAsString() : null;
        if (dob != null && !dob.matches("(19|20)\\d\\d(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])")) {
            throw new ApiError(400, "BadRequest", "dob must be yyyyMMdd", 400);
        }
        user.addProperty("firstName", first.trim());
        user.addProperty("lastName", last.trim());
        user.addProperty("gender", str(body, "gender"));
        user.addProperty("dob", dob);
        return ok();
    }

    //==============================================================================================
    // CyteroApi: bundles
    //==============================================================================================

    private Object bundles(Req r, boolean notPurchased) {
        String code = r.query("coupon");
        List<String> owned = store.ownedBundles(r.userId());
        JsonArray a = new JsonArray();
        boolean couponUsed = false;
        for (JsonObject bundle : store.bundles.values()) {
            if (notPurchased && owned.contains(str(bundle, "_id"))) {
                continue;
            }
            JsonObject coupon = code == null ? null : bundle.getAsJsonObject("coupons").getAsJsonObject(code);
            couponUsed |= coupon != null;
            a.add(store.toBundleJson(bundle, coupon));
        }
        if (code != null && !couponUsed) {
            throw new ApiError(404, "InvalidCoupon", "This coupon is not valid", 404);
        }
        return a;
    }

    private Object purchased(Req r) {
        String userId = r.requireSession();
        JsonArray items = new JsonArray();
        for (JsonObject p : store.purchases.getOrDefault(userId, List.of())) {
            JsonObject bundle = store.bundles.get(str(p, "bundleId"));
            JsonObject purchase = obj("_id", str(p, "_id"), "name", str(bundle, "name"),
                    "description", str(bundle, "description"), "isRecurring", "recurring".equals(str(bundle, "paymentFrequency")),
                    "status", str(p, "status"), "availableTo", Store.iso(num(p, "availableTo")),
                    "planType", str(p, "planType"));
            items.add(obj("_id", str(bundle, "_id"), "channels", bundle.get("channels"), "price", str(bundle, "amount"),
                    "amountAnnual", str(bundle, "amountAnnual"), "purchase", purchase));
        }
        return obj("items", items);
    }

    private Object subscribe(Req r) {
        String userId = r.requireSession();
        JsonObject body = r.json();
        JsonObject bundle = store.bundles.get(str(body, "bundleId"));
        if (bundle == null || !bool(bundle, "enabled")) {
            throw new ApiError(404, "NotFound", "No such bundle", 404);
        }
        JsonObject gateway = body.has("gatewayData") ? body.getAsJsonObject("gatewayData") : null;
        // Any receipt passes in this stub as long as gatewayData holds a receipt and a non-null
        // signature. Nothing verifies the receipt with a store, so a test can subscribe with
        // made-up values.
        if (gateway == null || !gateway.has("receipt") || str(gateway, "signature") == null) {
            throw new ApiError(400, "InvalidReceipt", "The receipt is missing", 400);
        }
        if (store.ownedBundles(userId).contains(str(bundle, "_id"))) {
            throw new ApiError(409, "AlreadySubscribed", "This bundle is already yours", 409);
        }
        store.purchases.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(obj(
                "_id", store.newId("purchase"), "bundleId", str(bundle, "_id"), "status", "active",
                "planType", str(body, "planType") != null ? str(body, "planType") : str(bundle, "planType"),
                "availableTo", r.now + 30 * Store.DAY));
        return new JsonObject();
    }

    private Object unsubscribe(Req r) {
        String userId = r.requireSession();
        String purchaseId = str(r.json(), "purchaseId");
        for (JsonObject p : store.purchases.getOrDefault(userId, List.of())) {
            if (str(p, "_id").equals(purchaseId) && "active".equals(str(p, "status"))) {
                p.addProperty("status", "canceled");
                return ok();
            }
        }
        throw new ApiError(404, "NotFound", "No active purchase " + purchaseId, 404);
    }

    //==============================================================================================
    // Files
    //==============================================================================================

    private Object image(Req r) {
        String name = r.param("name").replaceFirst("\\.[a-z]+$", "");
        JsonObject item = store.items.get(name);
        JsonObject channel = store.channels.get(name);
        JsonObject live = store.liveChannels.get(name);
        JsonObject owner = item != null ? item : channel != null ? channel : live;
        return Reply.bytes(200, "image/png", Media.image(Media.color(str(owner, "color"), name), "png"));
    }

    private static final Pattern MEDIA_FILE = Pattern.compile("(video-(\\d+)|subtitles)(?:-(\\d{1,12}))?\\.(m3u8|ts|vtt)");

    /**
     * A rendition's playlist (video-720.m3u8, subtitles.m3u8) or one of its segments
     * (video-720-N.ts, subtitles-N.vtt).
     */
    private Object mediaFile(Req r) {
        JsonObject owner = stream(r.param("uid"));
        Matcher m = MEDIA_FILE.matcher(r.param("file"));
        String height = m.matches() ? m.group(2) : null;
        String extension = height != null ? "ts" : "vtt";
        if (!m.matches() || !List.of("m3u8", extension).contains(m.group(4))
                || height != null && Arrays.stream(Media.HEIGHTS).noneMatch(h -> height.equals(String.valueOf(h)))) {
            throw new ApiError(404, "NotFound", "No such media file " + r.param("file"), 404);
        }
        boolean live = !owner.has("uid") || "liveEvent".equals(str(owner, "type"))
                && num(owner, "startMinutes") <= 0 && num(owner, "endMinutes") > 0;
        long duration = num(owner, "durationSec");
        if (m.group(3) == null) {
            return Reply.bytes(200, "application/vnd.apple.mpegurl",
                    Media.playlist(duration, live, r.now, m.group(1), extension).getBytes(StandardCharsets.UTF_8));
        }
        long index = Long.parseLong(m.group(3));
        if (!live && index >= Media.segmentCount(duration)) {
            throw new ApiError(404, "NotFound", "No segment " + index, 404);
        }
        if (height != null) {
            return Reply.bytes(200, "video/mp2t", Media.videoSegment(Integer.parseInt(height), index));
        }
        String title = owner.has("title") ? str(owner, "title") : str(owner, "name");
        return Reply.bytes(200, "text/vtt", Media.subtitles(title, index).getBytes(StandardCharsets.UTF_8));
    }

    /** The item or live channel whose stream is asked for. */
    private JsonObject stream(String uid) {
        JsonObject item = store.items.get(uid);
        return item != null ? item : liveChannel(uid);
    }

    //==============================================================================================
    // Lookups
    //==============================================================================================

    private JsonObject item(Req r, String param, String type) {
        JsonObject item = store.items.get(r.param(param));
        if (item == null || type != null && !type.equals(str(item, "type"))) {
            throw new ApiError(404, "NotFound", "No " + (type == null ? "video" : type) + " " + r.param(param), 404);
        }
        return item;
    }

    private JsonObject channel(String id) {
        JsonObject channel = store.channels.get(id);
        if (channel == null) {
            throw new ApiError(404, "NotFound", "No channel " + id, 404);
        }
        return channel;
    }

    private JsonObject liveChannel(String id) {
        JsonObject channel = store.liveChannels.get(id);
        if (channel == null) {
            throw new ApiError(404, "NotFound", "No live channel " + id, 404);
        }
        return channel;
    }

    private static JsonObject ok() {
        return obj("success", true);
    }

    //==============================================================================================
    // HTTP
    //==============================================================================================

    private interface Handler {
        Object handle(Req r);
    }

    private record Route(String method, Pattern pattern, List<String> names, Handler handler) {
    }

    private void route(String method, String template, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Route found = null;
            Matcher matcher = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (m.matches()) {
                    pathKnown = true;
                    if (route.method.equals(exchange.getRequestMethod().replace("HEAD", "GET"))) {
                        found = route;
                        matcher = m;
                        break;
                    }
                }
            }
            if (found == null) {
                throw pathKnown ? new ApiError(405, "MethodNotAllowed", "Method not allowed", 405)
                        : new ApiError(404, "NotFound", "No such path " + path, 404);
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < found.names.size(); i++) {
                params.put(found.names.get(i), decode(matcher.group(i + 1)));
            }
            Object result = found.handler.handle(new Req(exchange, params));
            reply = result instanceof Reply ? (Reply) result : Reply.json(200, (JsonElement) result);
        } catch (ApiError e) {
            reply = Reply.json(e.status, e.body());
        } catch (RuntimeException e) {
            reply = Reply.json(500, new ApiError(500, "ServerError", String.valueOf(e), 500).body());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", "sid=" + reply.cookie + "; Path=/; HttpOnly");
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(reply.body);
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** An error answer: its status and the body that ErrorResponse and CyteroError read. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String name;
        final int code;

        ApiError(int status, String name, String message, int code) {
            super(message);
            this.status = status;
            this.name = name;
            this.code = code;
        }

        JsonObject body() {
            return obj("success", false, "name", name, "message", getMessage(), "msg", getMessage(), "code", code);
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        String cookie;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8",
                    Store.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(int status, String contentType, byte[] body) {
            return new Reply(status, contentType, body);
        }

        Reply cookie(String token) {
            this.cookie = token;
            return this;
        }
    }

    /** One request: path parameters, query, headers, body (JSON or form), session. */
    private final class Req {
        final HttpExchange exchange;
        final Map<String, String> params;
        final Map<String, String> query = new HashMap<>();
        final long now = System.currentTimeMillis();
        private JsonObject json;

        Req(HttpExchange exchange, Map<String, String> params) {
            this.exchange = exchange;
            this.params = params;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                parseForm(raw).forEach(query::put);
            }
        }

        String param(String name) {
            return params.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        int intQuery(String name, int otherwise) {
            String value = query(name);
            if (value == null) {
                return otherwise;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "BadRequest", name + " must be a number", 400);
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** http://host:port as the client called it, for URLs of images and media. */
        String base() {
            String host = header("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + port());
        }

        /** The JSON body, or a form body as a JSON object; empty when there is none. */
        JsonObject json() {
            if (json == null) {
                String body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                } catch (IOException e) {
                    throw new ApiError(400, "BadRequest", "Unreadable body", 400);
                }
                String type = String.valueOf(header("Content-Type"));
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    json = new JsonObject();
                    parseForm(body).forEach(json::addProperty);
                } else if (body.isEmpty()) {
                    json = new JsonObject();
                } else {
                    try {
                        json = JsonParser.parseString(body).getAsJsonObject();
                    } catch (RuntimeException e) {
                        throw new ApiError(400, "BadRequest", "The body is not a JSON object", 400);
                    }
                }
            }
            return json;
        }

        String token() {
            String token = header("x-session-token");
            String cookies = header("Cookie");
            if (token == null && cookies != null) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("sid")) {
                        token = kv[1];
                    }
                }
            }
            return token;
        }

        /** The session's user id, or null without a session. */
        String userId() {
            String token = token();
            return token == null ? null : store.sessions.get(token);
        }

        String requireSession() {
            String userId = userId();
            if (userId == null) {
                throw new ApiError(401, "Unauthorized", "Not logged in", 401);
            }
            return userId;
        }

        /** A user who logged in with email and password, not an anonymous one. */
        JsonObject requireUser() {
            JsonObject user = store.users.get(requireSession());
            if (user == null || user.has("anonId")) {
                throw new ApiError(401, "Unauthorized", "Log in with your email first", 401);
            }
            return user;
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }
}
