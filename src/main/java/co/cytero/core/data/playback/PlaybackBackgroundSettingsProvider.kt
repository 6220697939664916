/*
 * Keeps the user's background-playback choice in the default preferences and combines it with an
 * app-wide switch. The active stream emits the stored choice ANDed with isEnable, while isActive
 * reads both values again on every access. A preference that was never set counts as true. Each
 * setter writes the preference first and then emits the new value.
 */
package co.cytero.core.data.playback

import co.cytero.common.utils.Prefs
import co.cytero.videoapp.util.AppSettings

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface PlaybackBackgroundSettingsProvider {

    val active: Observable<Boolean>
    val isEnable: Boolean
    val isActive: Boolean

    fun setBackgroundActive()
    fun setBackgroundInactive()


    class Impl : PlaybackBackgroundSettingsProvider {

        private val pref = Prefs.defaultPrefs()
        private val activeEmitter: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(
            pref.getBoolean(Prefs.Keys.BackgroundPlayback.key, true)
        )
        // isEnable is read once per emission, so a change of the app setting on its own emits
        // nothing until activeEmitter emits again.
        override val active: Observable<Boolean> = activeEmitter.map { it && isEnable }

        override val isEnable: Boolean get() = AppSettings.isBackgroundPlaybackEnabled()
        override val isActive: Boolean get() = isEnable && pref.getBoolean(Prefs.Keys.BackgroundPlayback.key, true)

        override fun setBackgroundActive() {
            Prefs.edit(pref) { it.putBoolean(Prefs.Keys.BackgroundPlayback.key, true) }
            activeEmitter.onNext(true)
        }

        override fun setBackgroundInactive() {
            Prefs.edit(pref) { it.putBoolean(Prefs.Keys.BackgroundPlayback.key, false) }
            activeEmitter.onNext(false)
        }

    }
}
