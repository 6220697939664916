/*
 * Wraps the application's default SharedPreferences behind a fixed enum of keys, each stored under
 * the enum constant's name. Writes made through set also emit the key on a shared subject, so
 * onKeyChanged subscribers can react to those writes.
 */
package co.cytero.common.utils

import android.content.SharedPreferences
import android.preference.PreferenceManager
import co.cytero.videoapp.CyteroApplication
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlin.jvm.JvmStatic

object Prefs {
    enum class Keys(val key: String) {
        MomentsEnabled("MomentsEnabled"),
        NotificationsEnabled("NotificationsEnabled"),
        DefaultVideoQuality("DefaultVideoQuality"),
        BackgroundPlayback("BackgroundPlayback")
    }

    /**
     * PublishSubject replays nothing, so subscribers see only the changes made after they
     * subscribe.
     */
    private val keyChangedSubject: PublishSubject<Keys> = PublishSubject.create()

    @JvmStatic
    fun defaultPrefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(CyteroApplication.getInstance())

    @JvmStatic
    fun edit(preferences: SharedPreferences, operation: (SharedPreferences.Editor) -> Unit) {
        val editor = preferences.edit()
        operation(editor)
        editor.apply()
    }

    @JvmStatic
    operator fun set(key: Keys, value: Any?) {
        defaultPrefs().set(key.name, value)
        // The key is emitted right after the write is queued. remove emits nothing, so
        // onKeyChanged observers are not told about removals.
        keyChangedSubject.onNext(key)
    }

    @JvmStatic
    fun remove(key: Keys) {
        defaultPrefs().edit().remove(key.name).apply()
    }

    @JvmStatic
    fun onKeyChanged(key: Keys): Observable<Keys> = keyChangedSubject.filter { it == key }

    @JvmStatic
    inline fun <reified T : Any> get(key: Keys, defValue: T? = null): T? = defaultPrefs().get(key.name, defValue)

    @JvmStatic
    fun getString(key: Keys, defValue: String? = null): String? = defaultPrefs()[key.name, defValue]

    @JvmStatic
    fun getInt(key: Keys, defValue: Int? = null): Int? = defaultPrefs()[key.name, defValue]

    @JvmStatic
    fun getBoolean(key: Keys, defValue: Boolean? = null): Boolean? = defaultPrefs()[key.name, defValue]
}
