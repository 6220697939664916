/*
 * Creates media sources for EPG stream URLs by passing each URL straight to the shared
 * MediaSourceFactory.
 */
package co.cytero.core.data.epg

import co.cytero.common.playback.MediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource

interface EpgMediaSourceFactory {

  fun create(url: String): MediaSource

  class Impl(private val mediasSourceFactory: MediaSourceFactory) : EpgMediaSourceFactory {

    override fun create(url: String): MediaSource {
      return mediasSourceFactory.create(url)
    }
  }
}
