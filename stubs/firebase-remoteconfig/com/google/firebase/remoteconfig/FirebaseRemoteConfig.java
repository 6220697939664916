// Stand-in for Firebase Remote Config, which no package registry serves. Its server is a setting: the
// system property app.remoteConfigUrl (the API stand-in's /remote-config); without it, no network, and it
// answers with its defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the values given through setDefaultsAsync and the values fetched from its server
 * ({"entries": {key: string value}}); an activated value wins over a default.
 */
public class FirebaseRemoteConfig {

    /** What getString returns for a key that has no value, as in the real library. */
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    /** Fetches run off the main thread, one at a time. */
    private static final Executor FETCHES = Executors.newSingleThreadExecutor();

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings configSettings =
            new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
        return Tasks.forResult(null);
    }

    /**
     * Fetches the values from the server and activates them; completes with true when the active
     * values changed, false without a server, and fails when the fetch fails.
     */
    public Task<Boolean> fetchAndActivate() {
        String url = System.getProperty("app.remoteConfigUrl");
        if (url == null) {
            return Tasks.forResult(false);
        }
        // Every call fetches again, ignoring the settings' minimum fetch interval; the real
        // library skips the network until that interval has passed and serves its cached values.
        return Tasks.call(FETCHES, () -> {
            Map<String, String> fetched = fetch(url);
            synchronized (this) {
                boolean changed = !fetched.equals(active);
                active.clear();
                active.putAll(fetched);
                return changed;
            }
        });
    }

    private static Map<String, String> fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            JSONObject entries = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("entries");
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, entries.getString(key));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }

    public synchronized String getString(String key) {
        Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value != null ? value.toString() : DEFAULT_VALUE_FOR_STRING;
    }
}
