/*
 * Holds the user's default video quality. It is stored in Prefs and replayed to subscribers
 * through a BehaviorSubject that is filled once, at construction. setQuality updates storage
 * before it emits, so a new instance reads back the same choice.
 */
package co.cytero.core.data.playback.quality

import co.cytero.common.utils.Prefs
import co.cytero.core.data.entity.playback.Quality
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface GlobalQualitiesSource {

    fun provideQualities(): Observable<List<Quality>>

    val selectedQuality: Observable<Quality>

    fun setQuality(quality: Quality)

    class Impl: GlobalQualitiesSource {

        override val selectedQuality: BehaviorSubject<Quality> = BehaviorSubject.create()

        init {
            // A stored value of 0 (or none) means automatic quality
            selectedQuality.onNext(
                Prefs.getInt(Prefs.Keys.DefaultVideoQuality, 0)
                    ?.let { if (it == 0) Quality.Auto else Quality.Manual(it) }
                    ?: Quality.Auto
            )
        }

        override fun provideQualities(): Observable<List<Quality>> {
            return Observable.fromCallable {
                // A value of 0 stands for Auto, the same rule init uses. The list is built again
                // on each subscription.
                listOf(0, 1080, 720, 460, 270, 180).map {
                    if (it == 0) Quality.Auto else Quality.Manual(it)
                }
            }
        }

        override fun setQuality(quality: Quality) {
            // Auto is stored by removing the key, and init reads a missing key back as Auto.
            if (quality is Quality.Auto) {
                Prefs.remove(Prefs.Keys.DefaultVideoQuality)
            } else {
                Prefs.set(Prefs.Keys.DefaultVideoQuality, quality.resolution)
            }

            selectedQuality.onNext(quality)
        }
    }
}
