// Stand-in for Firebase Remote Config, which no package registry serves: no network, it answers with its defaults and the values it was given.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the values given through setDefaultsAsync; a fetch finds nothing new on a server, so the
 * active values stay those defaults.
 */
public class FirebaseRemoteConfig {

    /** What getString returns for a key that has no value, as in the real library. */
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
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
     * Completes with false: there is no server, so no fetched values were activated.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public synchronized String getString(String key) {
        Object value = defaults.get(key);
        return value != null ? value.toString() : DEFAULT_VALUE_FOR_STRING;
    }
}
