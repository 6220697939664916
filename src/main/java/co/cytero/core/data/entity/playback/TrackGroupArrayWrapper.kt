/*
 * Lets the track groups travel with a quality choice behind an interface; Impl just holds the
 * ExoPlayer array it is given.
 */
package co.cytero.core.data.entity.playback

import com.google.android.exoplayer2.source.TrackGroupArray

/**
 * Carries the track groups a video quality was read from, so a selection override can later be
 * set against the same groups.
 */
interface TrackGroupArrayWrapper {
    val groups: TrackGroupArray

    class Impl(override val groups: TrackGroupArray) : TrackGroupArrayWrapper
}
