/*
 * Applies a chosen track to ExoPlayer's DefaultTrackSelector as a selection override, or removes
 * the overrides so the selector chooses tracks by itself again.
 */
package co.cytero.core.data.playback.quality

import co.cytero.core.data.playback.player.LocalVideoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride

interface VideoQualitySelector {

    fun setQuality(quality: LocalVideoPlayer.VideoQuality)

    fun clear()

    class Impl(
        private val trackSelector: DefaultTrackSelector
    ): VideoQualitySelector {

        override fun clear() {
            // Clears the overrides for every renderer, not only the video one.
            trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides().build())
        }

        override fun setQuality(quality: LocalVideoPlayer.VideoQuality) {
            quality.also {
                // The override fixes one track within the group at groupIndex. It is tied to this
                // renderer and this track group array, so it takes effect only while the player's
                // groups match them.
                val selectionOverride = SelectionOverride(it.groupIndex, it.trackIndex)

                val parametersBuilder = trackSelector
                    .buildUponParameters()
                    .setSelectionOverride(
                        it.rendererIndex,
                        it.trackGroupArrayWrapper.groups,
                        selectionOverride
                    )

                trackSelector.setParameters(parametersBuilder.build())
            }
        }
    }
}
