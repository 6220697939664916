/*
 * Turns the processor's per-video track streams into Quality values for display and sends user
 * choices back to it. The list always begins with Quality.Auto, followed by one Manual entry per
 * track height. An empty optional selection maps to Auto.
 */
package co.cytero.core.data.playback.quality

import co.cytero.core.data.entity.playback.Quality
import co.cytero.core.data.playback.player.LocalVideoPlayer
import com.gojuno.koptional.None
import com.gojuno.koptional.Some
import io.reactivex.Observable

interface CurrentVideoQualitiesSource {

    val videoQualities: Observable<List<Quality>>

    val selectedQuality: Observable<Quality>

    fun setQuality(quality: Quality)

    class Impl(
        private val qualityProcessor: VideoQualityProcessor
    ): CurrentVideoQualitiesSource {

        // Heights keep the processor's order, so 1080 and 720 tracks give [Auto, Manual(1080),
        // Manual(720)].
        override val videoQualities: Observable<List<Quality>> = qualityProcessor.videoQualities
            .map { qualities ->
                listOf(Quality.Auto) + qualities.map { Quality.Manual(it.format.height) }
            }

        override val selectedQuality: Observable<Quality> = qualityProcessor.selectedQuality
            .map { optional ->
                when(optional) {
                    is Some<LocalVideoPlayer.VideoQuality> -> Quality.Manual(optional.value.format.height)
                    is None -> Quality.Auto
                }
            }

        // This sets only the choice for the current video and leaves the stored global default as
        // it is.
        override fun setQuality(quality: Quality) {
            qualityProcessor.selectForVideo(quality)
        }
    }
}
