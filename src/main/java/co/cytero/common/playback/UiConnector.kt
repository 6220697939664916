/*
 * Forwards each screen lifecycle callback to one call on the playback manager; the host must call
 * these from the matching callbacks.
 */
package co.cytero.common.playback

/**
 * Ties a playback manager to its screen's lifecycle: the media session is active while the screen
 * is started, playback pauses when it stops, and the player goes with the view.
 */
class UiConnector(private val playbackManager: BasePlaybackManager) {

    fun onStart() {
        playbackManager.setMediaSessionActive(true)
    }

    fun onPause() {
        playbackManager.forcePause()
    }

    fun onStop() {
        playbackManager.setMediaSessionActive(false)
    }

    /**
     * Only clears the player along with the view; the manager itself is released in onDestroy.
     */
    fun onDestroyView() {
        playbackManager.clear()
    }

    fun onDestroy() {
        playbackManager.release()
    }
}
