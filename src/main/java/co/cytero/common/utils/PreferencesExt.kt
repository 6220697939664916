/*
 * Kotlin helpers over SharedPreferences: edit batches changes into one applied editor, set picks
 * the put call by the value's runtime type, and get picks the getter by the reified type T.
 */
package co.cytero.common.utils

import android.content.SharedPreferences

/**
 * Runs [operation] on one editor and applies all its changes together.
 */
fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
    // The no-argument edit() is the SharedPreferences member, not this function, so there is no
    // recursion.
    val editor = edit()
    operation(editor)
    editor.apply()
}

/**
 * Stores a String, Int, Boolean, Float or Long under [key]; null removes the key.
 */
fun SharedPreferences.set(key: String, value: Any?) {
    // Only these five types are accepted; a Double, for example, throws
    // UnsupportedOperationException.
    when (value) {
        null -> edit { it.remove(key) }
        is String -> edit { it.putString(key, value) }
        is Int -> edit { it.putInt(key, value) }
        is Boolean -> edit { it.putBoolean(key, value) }
        is Float -> edit { it.putFloat(key, value) }
        is Long -> edit { it.putLong(key, value) }
        else -> throw UnsupportedOperationException("Unsupported preference type: ${value.javaClass}")
    }
}

/**
 * Reads [key] as T; a missing key gives [defValue].
 */
inline operator fun <reified T : Any> SharedPreferences.get(key: String, defValue: T? = null): T? {
    // Because contains is checked first, a caller never sees the typed getter's fallback for a
    // missing key; for example, get<Int>("n") on an absent key gives null.
    if (!contains(key)) return defValue
    return when (T::class) {
        String::class -> getString(key, defValue as? String) as T?
        Int::class -> getInt(key, defValue as? Int ?: -1) as T?
        Boolean::class -> getBoolean(key, defValue as? Boolean ?: false) as T?
        Float::class -> getFloat(key, defValue as? Float ?: -1f) as T?
        Long::class -> getLong(key, defValue as? Long ?: -1) as T?
        else -> throw UnsupportedOperationException("Unsupported preference type: ${T::class}")
    }
}
