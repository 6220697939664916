/*
 * Two values only, so a when over it needs no else branch.
 */
package co.cytero.videoapp.playback

/**
 * Where the video plays: on this device or on a cast receiver.
 */
enum class PlaybackDestination {
    LOCAL,
    CAST
}
