package co.cytero.common.playback

/**
 * Base of the callbacks a playback manager gives its host; each platform adds its own calls.
 */
interface PlaybackManagerCallback
