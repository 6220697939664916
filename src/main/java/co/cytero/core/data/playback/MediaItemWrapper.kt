/*
 * Wraps an ExoPlayer MediaItem so it can be passed around behind an interface.
 */
package co.cytero.core.data.playback

import com.google.android.exoplayer2.MediaItem

interface MediaItemWrapper {
    val item: MediaItem
    class Impl(override val item: MediaItem) : MediaItemWrapper
}
