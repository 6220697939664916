/*
 * Adapts a Cast RemoteMediaClient to the RemoteVideoPlayer interface. The status subject starts
 * from the client's current state and is refreshed by a callback registered at construction.
 * Progress is a shared stream that attaches a listener to the client while it has subscribers.
 * Commands are sent without waiting, and their results are only logged. Two instances are equal
 * when they wrap the same client.
 */
package co.cytero.core.data.playback.cast.chromecast

import android.net.Uri

import co.cytero.core.data.playback.PlaybackController
import co.cytero.core.data.playback.player.RemoteVideoPlayer
import co.cytero.core.util.DPLog

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.images.WebImage

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class RemoteVideoPlayerChomecast(
    private val remoteMediaClient: RemoteMediaClient
) : RemoteVideoPlayer {

  /**
   * BehaviorSubject replays the latest status to each new subscriber, so late observers see the
   * current state at once and do not wait for the next callback.
   */
  override val status = BehaviorSubject.createDefault(
      remotePlayerStateToStatus(remoteMediaClient.playerState, remoteMediaClient.idleReason))!!

  /**
   * share() keeps one progress listener for all subscribers, however many there are. The listener
   * is added on the first subscription.
   */
  override val progress = Observable.create<PlaybackController.Progress> { emitter ->
    val listener = RemoteMediaClient.ProgressListener { progressMs, durationMs ->
      emitter.onNext(PlaybackController.Progress(progressMs, durationMs))
    }
    remoteMediaClient.addProgressListener(listener, PROGRESS_UPDATE_INTERVAL_MILLIS)
    // The listener is removed when the last subscriber disposes, so the client stops reporting
    // progress.
    emitter.setCancellable { remoteMediaClient.removeProgressListener(listener) }
  }.share()

  init {
    // This relies on status being initialized first, since property initializers and init blocks
    // run in declaration order. The callback is never unregistered.
    remoteMediaClient.registerCallback(object : RemoteMediaClient.Callback() {
      override fun onStatusUpdated() {
        super.onStatusUpdated()
        status.onNext(
            remotePlayerStateToStatus(remoteMediaClient.playerState, remoteMediaClient.idleReason))
      }
    })
  }

  override fun startPlayVideo(data: PlaybackController.VideoViewData, position: Long) {
    val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
    movieMetadata.putString(MediaMetadata.KEY_TITLE, data.playingVideoEntity.video.title)
    // An image is added only when both the thumbnail and its URL are non-null. Otherwise the
    // metadata carries just the title.
    data.playingVideoEntity.video.thumbnail?.getUrl(500)?.let { url ->
      movieMetadata.addImage(WebImage(Uri.parse(url)))
    }

    val mediaInfo = MediaInfo.Builder(data.url.url.value)
        .setContentType(data.url.url.urlType)
        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
        .setMetadata(movieMetadata).build()

    val mediaLoadOptions = MediaLoadOptions.Builder()
        .setAutoplay(true)
        .setPlayPosition(position)
        .build()

    remoteMediaClient.load(mediaInfo, mediaLoadOptions)
        .setResultCallback(ResultCallback<RemoteMediaClient.MediaChannelResult> {
          log(it, "load")
        })
  }

  override fun pause() {
    remoteMediaClient.pause().setResultCallback(ResultCallback<RemoteMediaClient.MediaChannelResult> {
      log(it, "pause")
    })
  }

  override fun resume() {
    remoteMediaClient.play().setResultCallback(ResultCallback<RemoteMediaClient.MediaChannelResult> {
      log(it, "resume")
    })
  }

  override fun seekTo(position: Long) {
    val seekOptions = MediaSeekOptions.Builder().setPosition(position).build()
    remoteMediaClient.seek(seekOptions)
        .setResultCallback(ResultCallback<RemoteMediaClient.MediaChannelResult> {
          log(it, "seek to")
        })
  }

  override fun stop() {
    remoteMediaClient.stop().setResultCallback(ResultCallback<RemoteMediaClient.MediaChannelResult> {
      log(it, "stop")
    })
  }

  /**
   * Idle counts as Finished only for the finished idle reason. Any other idle reason maps to Idle.
   * Loading and buffering both map to Buffering, and unrecognised states map to Unknown.
   */
  private fun remotePlayerStateToStatus(playerState: Int, idleReason: Int): RemoteVideoPlayer.Status = when(playerState) {
    MediaStatus.PLAYER_STATE_IDLE -> when(idleReason) {
      MediaStatus.IDLE_REASON_FINISHED -> RemoteVideoPlayer.Status.Finished
      else -> RemoteVideoPlayer.Status.Idle
    }
    MediaStatus.PLAYER_STATE_PLAYING -> RemoteVideoPlayer.Status.Playing
    MediaStatus.PLAYER_STATE_PAUSED -> RemoteVideoPlayer.Status.Paused
    MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.PLAYER_STATE_LOADING -> RemoteVideoPlayer.Status.Buffering
    MediaStatus.PLAYER_STATE_UNKNOWN -> RemoteVideoPlayer.Status.Unknown
    else -> RemoteVideoPlayer.Status.Unknown
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing javaClass, rather than using an is-check, makes a subclass instance never equal to
    // this class.
    if (other?.javaClass != javaClass) return false

    return remoteMediaClient == (other as? RemoteVideoPlayerChomecast)?.remoteMediaClient
  }

  /**
   * This matches equals, because both depend only on the wrapped client.
   */
  override fun hashCode() = remoteMediaClient.hashCode()

  private fun log(result: Result, action: String) {
    DPLog.dt("RemoteVideoPlayerChomecast", "RemoteMediaClient result for action $action: [${result.status}]")
  }

  private companion object {

    /**
     * Milliseconds between progress callbacks, passed to addProgressListener.
     */
    const val PROGRESS_UPDATE_INTERVAL_MILLIS = 1000L
  }
}
