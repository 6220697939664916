package co.cytero.videoapp.playback

/**
 * Provider for flag if playback is enabled.
 */
interface PlaybackDelegate {

    /**
     * If playback is enabled.
     */
    val isPlaybackEnabled: Boolean
}
