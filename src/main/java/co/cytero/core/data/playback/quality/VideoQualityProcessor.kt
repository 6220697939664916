/*
 * Picks the video track the player should use. It combines the current video's tracks, the global
 * default quality and an optional per-video choice, then applies the result through
 * VideoQualitySelector. The per-video choice is reset whenever the player reports no qualities, so
 * the next video starts from the global default. The picked track lives in a BehaviorSubject that
 * starts at None, which stands for automatic selection.
 */
package co.cytero.core.data.playback.quality

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.playback.Quality
import co.cytero.core.data.playback.player.LocalVideoPlayer
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface VideoQualityProcessor {

    val videoQualities: Observable<List<LocalVideoPlayer.VideoQuality>>

    val selectedQuality: Observable<Optional<LocalVideoPlayer.VideoQuality>>

    fun selectForVideo(quality: Quality)

    class Impl(
        localPlayer: LocalVideoPlayer,
        qualitySelector: VideoQualitySelector,
        globalQualitiesSource: GlobalQualitiesSource,
        schedulers: SchedulersSet,
        disposable: GlobalDisposable
    ): VideoQualityProcessor {

        // A PublishSubject holds no value, so combineLatest prepends None with startWith in order
        // to emit before any manual choice.
        private val currentVideoSelection: PublishSubject<Optional<Quality>> = PublishSubject.create()

        override val videoQualities: Observable<List<LocalVideoPlayer.VideoQuality>> =
            localPlayer.qualities
                .doOnNext {
                    if (it is None) currentVideoSelection.onNext(None)
                }
                .map { optionQualities ->
                    if (optionQualities is Some<List<LocalVideoPlayer.VideoQuality>>) {
                        val allQualities = optionQualities.value

                        // Keeps the highest-bitrate track for each height and sorts them tallest
                        // first. For example, 720p at 2 and 3 Mbps plus 1080p at 5 Mbps gives
                        // [1080p@5, 720p@3].
                        allQualities
                            .groupBy { quality -> quality.format.height }
                            .mapNotNull { entry -> entry.value.maxByOrNull { it.format.bitrate } }
                            .sortedByDescending { quality -> quality.format.height }
                    } else {
                        emptyList()
                    }
                }
                .replay(1)
                .refCount()

        override val selectedQuality: BehaviorSubject<Optional<LocalVideoPlayer.VideoQuality>> =
            BehaviorSubject.createDefault(None)

        init {
            // Runs again when the tracks, the global default or the per-video choice change, and a
            // per-video choice wins. With tracks [1080, 720, 270], a request of 460 picks 270, and
            // a request of 144 matches nothing and falls back to 270, the last track.
            Observable.combineLatest(
                videoQualities,
                globalQualitiesSource.selectedQuality.distinctUntilChanged(),
                currentVideoSelection.startWith(None) as Observable<Optional<Quality>>,
                Function3 { videoQualities: List<LocalVideoPlayer.VideoQuality>, selectedGlobalQuality: Quality, currentVideoQualitySelection: Optional<Quality> ->
                    val selectedQuality = currentVideoQualitySelection.toNullable() ?: selectedGlobalQuality

                    // Highest track not above the requested resolution, otherwise the lowest one
                    if (selectedQuality == Quality.Auto) None
                    else (videoQualities.firstOrNull { it.format.height <= selectedQuality.resolution }
                        ?: videoQualities.lastOrNull()).toOptional()
                }
            )
                .distinctUntilChanged()
                .subscribeNoErrors(selectedQuality)
                .also { disposable += it }

            // Reapplies only when the track format changes, and moves to the main scheduler before
            // it touches the track selector.
            selectedQuality
                .distinctUntilChanged { value -> value.toNullable()?.format }
                .observeOn(schedulers.main)
                .subscribeNoErrors { quality ->
                    when(quality) {
                        is None -> qualitySelector.clear()
                        is Some<LocalVideoPlayer.VideoQuality> -> qualitySelector.setQuality(quality.value)
                    }
                }.also { disposable += it }
        }

        override fun selectForVideo(quality: Quality) {
            currentVideoSelection.onNext(Some(quality))
        }
    }
}
