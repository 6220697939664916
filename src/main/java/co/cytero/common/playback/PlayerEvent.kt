package co.cytero.common.playback

import com.google.android.exoplayer2.ExoPlaybackException

/**
 * An event reported by the player, filtered by its [eventType].
 */
sealed class PlayerEvent(val eventType: EventType)

/**
 * The player failed; [error] says why.
 */
class PlayerErrorEvent(val error: ExoPlaybackException) : PlayerEvent(EventType.ERROR)
