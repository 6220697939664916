/*
 * Gives the media session queue a description for each timeline window, built from one title and
 * subtitle fixed at construction.
 */
package co.cytero.videoapp.playback.audio

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator

internal class CyteroTimelineQueueNavigator(private val title: String,
                                            private val subtitle: String,
                                            mediaSession: MediaSessionCompat) : TimelineQueueNavigator(mediaSession) {

    /**
     * Ignores the player and window index, so every queue item shows the same title and subtitle,
     * with no icon or media id.
     */
    override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
        return MediaDescriptionCompat.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .build()
    }
}
