/*
 * Reads preferences directly and writes each value in its own edit that is applied asynchronously.
 * A put is visible to the next get in this process at once, while the disk write finishes later.
 */
package co.cytero.videoapp.data;

import android.content.SharedPreferences;

/**
 * Small wrapper over SharedPreferences; each put is applied at once.
 */
public class DPStorage {

    private final SharedPreferences mPreferences;

    public DPStorage(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // Each put opens and applies a separate edit, so several keys written in a row are not
        // committed together as one unit.
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
