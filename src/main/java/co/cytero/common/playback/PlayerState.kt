package co.cytero.common.playback

/**
 * Enum representation of some of the states that the Player can be in.
 */
enum class PlayerState {
    /**
     * Initial state, before any media has been prepared.
     */
    IDLE,
    PREPARED,
    READY,
    BUFFERING,
    COMPLETED
}
