/*
 * Builds a wrapped ExoPlayer MediaItem whose only configured property is the URI from the given
 * UrlData's url value, for use by startPlayVideo in the local controller.
 */
package co.cytero.core.data.playback

import co.cytero.core.data.video.UrlData

import com.google.android.exoplayer2.MediaItem

interface MediaItemWrapperFactory {

    fun create(urlData: UrlData): MediaItemWrapper

    class Impl : MediaItemWrapperFactory {
        override fun create(urlData: UrlData): MediaItemWrapper {
            val mediaItem = MediaItem.Builder()
                .setUri(urlData.url.value)
                .build()
            return MediaItemWrapper.Impl(mediaItem)
        }
    }
}
