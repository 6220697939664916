package co.cytero.core.analytics

/**
 * Playback failure causes, each holding the numeric code sent with failures.
 */
enum class FailedReason(val code: Int) {
    UNPLAYBLE(0),
    PRIVATE(1),
    GEOBLOCKING(3)
}
