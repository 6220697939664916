// Stand-in for the app's REST API (the co.cytero.app.BuildConfig endpoints), which can't be had:
// its data (read from data.json), what clients have posted, and the shapes of its answers.
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The data file holds the catalogue in a plain form; the to*Json methods shape it the way the
 * app's models read it (Gson names of co.cytero.core.api.model.*). Users, sessions, moments,
 * progress, purchases, watched channels, paired devices and analytics events live in memory.
 */
final class Store {

    static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;

    final JsonObject data;
    final Map<String, JsonObject> items = new LinkedHashMap<>();
    final Map<String, JsonObject> channels = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final Map<String, JsonObject> liveChannels = new LinkedHashMap<>();
    final Map<String, JsonObject> bundles = new LinkedHashMap<>();
    final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    final Map<String, JsonObject> directories = new LinkedHashMap<>();

    /** Users by id; anonymous users are added on anonymous log-in. */
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Session token to user id. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Moments by video uid. */
    final Map<String, List<JsonObject>> moments = new ConcurrentHashMap<>();
    /** Progress by user id, then by history list name ("video", "movie", ...), then by uid. */
    final Map<String, Map<String, Map<String, JsonObject>>> progress = new ConcurrentHashMap<>();
    /** Purchases by user id. */
    final Map<String, List<JsonObject>> purchases = new ConcurrentHashMap<>();
    /** Watched live channels by user id. */
    final Map<String, List<String>> watched = new ConcurrentHashMap<>();
    /** Second-screen log-in: device id to code, and code to the user who entered it. */
    final Map<String, String> deviceCodes = new ConcurrentHashMap<>();
    final Map<String, String> enteredCodes = new ConcurrentHashMap<>();
    /** Analytics posts, in order. */
    final List<JsonObject> events = new CopyOnWriteArrayList<>();

    private final AtomicInteger counter = new AtomicInteger(1000);

    Store(InputStream json) {
        data = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject();
        index("items", "uid", items);
        index("channels", "channelId", channels);
        index("categories", "id", categories);
        index("liveChannels", "_id", liveChannels);
        index("bundles", "_id", bundles);
        index("playlists", "uid", playlists);
        index("directories", "id", directories);
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject copy = user.getAsJsonObject().deepCopy();
            users.put(str(copy, "id"), copy);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("purchases")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("availableTo", now + num(p, "daysLeft") * DAY);
            purchases.computeIfAbsent(str(p, "userId"), k -> new CopyOnWriteArrayList<>()).add(p);
        }
    }

    private void index(String name, String key, Map<String, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(name)) {
            into.put(str(e.getAsJsonObject(), key), e.getAsJsonObject());
        }
    }

    String newId(String prefix) {
        return prefix + "-" + counter.incrementAndGet();
    }

    String newSession(String userId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        return token;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (email != null && email.equalsIgnoreCase(str(user, "email"))) {
                return user;
            }
        }
        return null;
    }

    //==============================================================================================
    // Access
    //==============================================================================================

    /** Bundle ids the user holds an active purchase of. */
    List<String> ownedBundles(String userId) {
        List<String> owned = new ArrayList<>();
        for (JsonObject p : purchases.getOrDefault(userId == null ? "" : userId, List.of())) {
            if ("active".equals(str(p, "status"))) {
                owned.add(str(p, "bundleId"));
            }
        }
        return owned;
    }

    /** Free items, and items of a bundle the user holds, may be played. */
    boolean mayWatch(JsonObject item, String userId) {
        if (bool(item, "freeToWatch")) {
            return true;
        }
        List<String> owned = ownedBundles(userId);
        for (String bundle : strings(item, "bundles")) {
            if (owned.contains(bundle)) {
                return true;
            }
        }
        return false;
    }

    //==============================================================================================
    // Shapes of answers
    //==============================================================================================

    /** A VideoItem: videos, movies, trailers, episodes, live events and series alike. */
    JsonObject toVideoJson(JsonObject item, String base, long now) {
        String uid = str(item, "uid");
        String type = str(item, "type");
        String created = iso(now - num(item, "daysAgo") * DAY);
        JsonObject o = obj("uid", uid, "id", uid, "type", type, "title", str(item, "title"),
                "description", str(item, "description"), "duration", num(item, "durationSec") * 1000,
                "_id", obj("uid", "src-" + uid), "channels", strings(item, "channels"),
                "freeToWatch", bool(item, "freeToWatch"), "accessType", bool(item, "freeToWatch") ? "free" : "paid",
                "poster", image(base, uid, "poster"), "proxyPoster", image(base, uid, "poster"),
                "background", image(base, uid, "background"), "createdAt", created,
                "metadata", obj("thumbnail", image(base, uid, "thumbnail"), "createdAt", created),
                "contentDetails", obj("duration", num(item, "durationSec")));
        if ("liveEvent".equals(type)) {
            long start = now + num(item, "startMinutes") * MINUTE;
            long end = now + num(item, "endMinutes") * MINUTE;
            o.add("liveEvent", obj("start", iso(start), "end", iso(end), "is247", bool(item, "is247"),
                    "type", item.has("eventType") ? str(item, "eventType") : "live", "ended", end <= now));
        }
        if ("episode".equals(type)) {
            String series = str(item, "series");
            o.add("series", obj("id", series, "uid", series,
                    "season", num(item, "season"), "episode", num(item, "episode")));
            o.add("seriesData", obj("title", str(items.get(series), "title")));
        }
        return o;
    }

    /** A MovieData: the movie (under "videoData") or the series with its seasons. */
    JsonObject toMovieDataJson(JsonObject item, String base, long now) {
        String uid = str(item, "uid");
        JsonObject o = obj("uid", uid, "type", str(item, "type"), "title", str(item, "title"),
                "description", str(item, "description"), "freeToWatch", bool(item, "freeToWatch"),
                "poster", image(base, uid, "poster"), "proxyPoster", image(base, uid, "poster"),
                "background", image(base, uid, "background"), "proxyBackground", image(base, uid, "background"),
                "releaseYear", num(item, "releaseYear"), "mpaa", str(item, "mpaa"));
        for (String key : new String[]{"genres", "extras", "creators", "directors", "cast", "channels"}) {
            o.add(key, GSON.toJsonTree(strings(item, key)));
        }
        if (item.has("seasons")) {
            JsonArray seasons = new JsonArray();
            for (JsonElement s : item.getAsJsonArray("seasons")) {
                seasons.add(obj("title", str(s.getAsJsonObject(), "title"),
                        "description", str(s.getAsJsonObject(), "description"),
                        "poster", image(base, uid + "-s" + (seasons.size() + 1), "poster")));
            }
            o.add("seasons", seasons);
        }
        if ("movie".equals(str(item, "type"))) {
            o.add("videoData", toVideoJson(item, base, now));
        }
        return o;
    }

    /** A Channel. */
    JsonObject toChannelJson(JsonObject channel, String base) {
        String id = str(channel, "channelId");
        return obj("channelId", id, "name", str(channel, "name"), "type", str(channel, "type"),
                "contentType", str(channel, "contentType"), "thumbnail", image(base, id, "thumbnail"),
                "artwork", image(base, id, "artwork"), "showLogo", true, "showArtwork", true,
                "searchOptions", channel.get("searchOptions"));
    }

    /** A left-menu tab (a category), as the left menu and category content carry it. */
    JsonObject toCategoryJson(JsonObject category) {
        String id = str(category, "id");
        return obj("id", id, "_id", id, "label", str(category, "label"), "name", str(category, "label"),
                "order", num(category, "order"), "template", str(category, "template"));
    }

    /** A bundle as a Subscription; a known coupon adds its discounted prices. */
    JsonObject toBundleJson(JsonObject bundle, JsonObject coupon) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"_id", "name", "description", "enabled", "amount", "amountAnnual",
                "trialPeriod", "trialDuration", "trialDurationUnit", "channels"}) {
            if (bundle.has(key)) {
                o.add(key, bundle.get(key).deepCopy());
            }
        }
        JsonObject platforms = new JsonObject();
        bundle.getAsJsonObject("products").entrySet()
                .forEach(p -> platforms.add(p.getKey(), obj("productId", p.getValue())));
        o.add("appPlatforms", platforms);
        o.add("bundlePaymentPlan", obj("planType", str(bundle, "planType"),
                "plans", List.of(obj("type", str(bundle, "paymentFrequency")))));
        if (coupon != null) {
            coupon.entrySet().forEach(e -> o.add(e.getKey(), e.getValue().deepCopy()));
        }
        return o;
    }

    /** A user as co.cytero.core.api.model.User reads it (never the password). */
    JsonObject toUserJson(JsonObject user) {
        JsonObject o = obj("id", str(user, "id"), "email", str(user, "email"), "firstName", str(user, "firstName"),
                "lastName", str(user, "lastName"), "gender", str(user, "gender"), "dob", str(user, "dob"));
        if (user.has("anonId")) {
            o.add("anon", obj("id", str(user, "anonId")));
        } else {
            String name = (optStr(user, "firstName") + " " + optStr(user, "lastName")).trim();
            o.addProperty("displayName", name.isEmpty() ? str(user, "email") : name);
        }
        return o;
    }

    //==============================================================================================
    // Helpers
    //==============================================================================================

    static String image(String base, String name, String kind) {
        return base + "/images/" + kind + "/" + name + ".png";
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }

    static String optStr(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? "" : s;
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? 0 : e.getAsLong();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !(e instanceof JsonNull) && e.getAsBoolean();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    /** A JSON object of key, value pairs; null values are left out. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value != null) {
                o.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
            }
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static final Gson GSON = new Gson();
}
