/*
 * Stores app settings as strings in the given SharedPreferences. A missing key reads as null, and
 * each put or remove is applied through its own editor.
 */
package co.cytero.common.platform.impl

import android.content.SharedPreferences

import co.cytero.common.platform.AppPreferences

class DefaultAppPreferences(private val prefs: SharedPreferences) : AppPreferences {

    override fun getString(key: String): String? = prefs.getString(key, null)

    override fun put(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    override fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
