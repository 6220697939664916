// Stand-in for PubNub's service, which can't be had, for the calls the app's chat makes through the
// PubNub Java client 4.31.3 (co.cytero.videoapp.chat.ChatApi and co.cytero.core.data.chat.ChatApi):
// publish (the app posts; GET works too), the subscribe long-poll, history (v2) and the leave that
// unsubscribe sends. The client sends no heartbeats, as the app leaves the heartbeat interval at 0.
// Messages live in memory by subscribe key and channel. Timetokens count 100 ns units (17 digits)
// and only grow. A subscribe with tt=0 answers the current timetoken and no messages; with a
// timetoken it answers the messages published after it, waiting up to 5 s for one (holding one of
// the server's threads meanwhile), else answers the same timetoken with no messages.
// The client is pointed here by PNConfiguration.setOrigin("127.0.0.1:<port>") and setSecure(false);
// the app does so when the system property app.chatOrigin names 127.0.0.1.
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.api.Store.obj;

final class Chat {

    private static final long WAIT_MILLIS = 5000;

    private record Message(String subKey, String channel, long timetoken, String publisher,
                           JsonElement payload, boolean stored) {
    }

    /** Every message published, in timetoken order. Guarded by this. */
    private final List<Message> messages = new ArrayList<>();
    private long lastTimetoken;

    void register(HttpServer server) {
        for (String prefix : List.of("/publish/", "/v2/subscribe/", "/v2/history/", "/v2/presence/")) {
            server.createContext(prefix, this::handle);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] p = exchange.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < p.length; i++) {
            p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        Map<String, String> q = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int status = 200;
        JsonElement body;
        if (p[0].equals("publish") && (p.length == 6 || p.length == 7)) {
            JsonElement payload = null;
            try (InputStream in = exchange.getRequestBody()) {
                String text = p.length == 7 ? p[6] : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                payload = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                // an unreadable message: answered below, as PubNub does
            }
            if (payload == null || payload.isJsonNull()) {
                status = 400;
                body = answer(0, "Invalid JSON", now());
            } else {
                body = answer(1, "Sent", publish(p[2], p[4], q.get("uuid"), payload, !"0".equals(q.get("store"))));
            }
        } else if (p.length == 5 && p[1].equals("subscribe")) {
            body = subscribe(p[2], p[3], number(q.get("tt"), 0L));
        } else if (p.length == 6 && p[1].equals("history")) {
            body = history(p[3], p[5], q);
        } else if (p.length == 7 && p[1].equals("presence") && p[6].equals("leave")) {
            body = obj("status", 200, "message", "OK", "action", "leave", "service", "Presence");
        } else {
            status = 404;
            body = obj("status", 404, "error", true, "message", "Not Found", "service", "Chat stand-in");
        }
        byte[] bytes = Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The publish answer, [1,"Sent","<timetoken>"]; the client reads the timetoken as a string. */
    private static JsonArray answer(int ok, String text, long timetoken) {
        JsonArray a = new JsonArray();
        a.add(ok);
        a.add(text);
        a.add(String.valueOf(timetoken));
        return a;
    }

    private synchronized long publish(String subKey, String channel, String publisher, JsonElement payload,
                                      boolean store) {
        long timetoken = lastTimetoken = Math.max(lastTimetoken + 1, clock());
        messages.add(new Message(subKey, channel, timetoken, publisher, payload, store));
        notifyAll();
        return timetoken;
    }

    /** {"t":{"t":"<timetoken>","r":1},"m":[...]}: SubscribeEnvelope and SubscribeMessage of the client. */
    private synchronized JsonObject subscribe(String subKey, String channelList, long since) {
        List<String> channels = Arrays.asList(channelList.split(","));
        long timetoken = since;
        JsonArray found = new JsonArray();
        if (since == 0) {
            timetoken = now();
        } else {
            long deadline = System.currentTimeMillis() + WAIT_MILLIS;
            for (long left = WAIT_MILLIS; found.size() == 0 && left > 0; left = deadline - System.currentTimeMillis()) {
                for (Message m : messages) {
                    if (m.timetoken > since && m.subKey.equals(subKey) && channels.contains(m.channel)) {
                        found.add(obj("a", "1", "f", 0, "i", m.publisher, "p", obj("t", String.valueOf(m.timetoken), "r", 1),
                                "k", m.subKey, "c", m.channel, "d", m.payload));
                        timetoken = m.timetoken;
                    }
                }
                if (found.size() == 0) {
                    try {
                        wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        return obj("t", obj("t", String.valueOf(timetoken), "r", 1), "m", found);
    }

    /**
     * [[messages oldest first], first timetoken, last timetoken]: the newest `count` stored messages
     * (the oldest with reverse=true) before `start` and from `end` on; with include_token=true each is
     * {"message":..,"timetoken":..}.
     */
    private JsonArray history(String subKey, String channel, Map<String, String> q) {
        int count = (int) Math.min(100, Math.max(1, number(q.get("count"), 100L)));
        long start = number(q.get("start"), Long.MAX_VALUE);
        long end = number(q.get("end"), 0L);
        List<Message> list = new ArrayList<>();
        synchronized (this) {
            for (Message m : messages) {
                if (m.stored && m.subKey.equals(subKey) && m.channel.equals(channel)
                        && m.timetoken < start && m.timetoken >= end) {
                    list.add(m);
                }
            }
        }
        list = "true".equals(q.get("reverse")) ? list.subList(0, Math.min(count, list.size()))
                : list.subList(Math.max(0, list.size() - count), list.size());
        JsonArray items = new JsonArray();
        for (Message m : list) {
            items.add("true".equals(q.get("include_token")) ? obj("message", m.payload, "timetoken", m.timetoken) : m.payload);
        }
        JsonArray a = new JsonArray();
        a.add(items);
        a.add(list.isEmpty() ? 0 : list.get(0).timetoken);
        a.add(list.isEmpty() ? 0 : list.get(list.size() - 1).timetoken);
        return a;
    }

    /** The current timetoken; later messages get greater ones. */
    private synchronized long now() {
        return lastTimetoken = Math.max(lastTimetoken, clock());
    }

    private static long clock() {
        return System.currentTimeMillis() * 10_000L;
    }

    private static long number(String value, long otherwise) {
        try {
            return value == null ? otherwise : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
