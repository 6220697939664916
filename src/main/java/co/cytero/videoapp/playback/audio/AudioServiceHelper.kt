/*
 * Moves playback between the on-screen player view and AudioService. Starting takes the player out
 * of the view, stores it in the companion's shared mPlayer, and starts the service with
 * notification details built for a video or a live channel. Stopping puts the view back on the
 * playback manager and stops the service. Starting is allowed only when background playback is
 * enabled, the view has a player, and the state is playing or preparing. The companion flags are
 * process-wide and are written by AudioService.
 */
package co.cytero.videoapp.playback.audio

import android.content.Context
import co.cytero.core.api.model.LiveChannel
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.playback.PlaybackManager
import co.cytero.videoapp.util.PlaybackState
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

class AudioServiceHelper constructor(
    private val context: Context,
    private val isBackgroundPlaybackEnabled: () -> Boolean,
) {

    val factory: NotificationInfoFactory = NotificationInfoFactory()

    /**
     * True only while background playback is enabled and a service instance exists between its
     * onCreate and onDestroy.
     */
    fun isActive() = isBackgroundPlaybackEnabled() && isActive
    fun isServiceKilled() = isKilled

    fun startAudioServiceIfNeed(
        playbackState: PlaybackState,
        playerView: PlayerView?,
        videoItem: VideoItem?
    ) {
        // The video overload also needs a non-null view and video item; if any check fails,
        // nothing happens.
        if (isAvailableToStartWith(playbackState, playerView) && playerView != null && videoItem != null) {
            startAudioService(
                playerView, factory.create(videoItem)
            )
        }
    }

    fun startAudioServiceIfNeed(
        playbackState: PlaybackState,
        playerView: PlayerView,
        liveChannel: LiveChannel
    ) {
        // The parameters here are non-null, so only the availability check is needed.
        if (isAvailableToStartWith(playbackState, playerView)) {
            startAudioService(playerView, factory.create(liveChannel))
        }
    }

    fun isAvailableToStartWith(
        playbackState: PlaybackState,
        playerView: PlayerView?,
    ): Boolean {
        // For example, enabled background playback, a view holding a player and a preparing state
        // give true; any state that is neither playing nor preparing gives false.
        return isBackgroundPlaybackEnabled() &&
                playerView?.player != null &&
                (playbackState.isPlaying() || playbackState.isPreparing())
    }

    private fun startAudioService(
        playerView: PlayerView,
        notificationInfo: NotificationInfo
    ) {
        val player = playerView.player
        // The view is emptied before the service gets the player, so the view no longer renders or
        // controls it while audio plays in the background.
        playerView.player = null
        if (player != null) {
            startAudioService(context, player, notificationInfo)
        }
    }

    private fun startAudioService(
        context: Context,
        player: Player,
        notificationInfo: NotificationInfo
    ) {
        // The player must be stored before the service starts, because onStartCommand reads this
        // field and stops itself if it is null.
        mPlayer = player
        context.startService(AudioService.newIntent(context, notificationInfo))
    }

    fun stopAudioService(
        playbackManager: PlaybackManager,
        playerView: PlayerView?,
    ) {
        // The view is reattached through the playback manager before the stop; a null view skips
        // that step.
        playerView?.let { playbackManager.setLocalPlayerView(it) }
        stopAudioService(context)
    }

    private fun stopAudioService(context: Context) {
        // stopService only needs the component, so the null info extra has no effect.
        context.stopService(AudioService.newIntent(context, null))
    }

    companion object {
        var isKilled: Boolean = false
        var isActive: Boolean = false
        var mPlayer: Player? = null
    }
}
