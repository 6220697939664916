/*
 * Defines what callers may ask of any player, and keeps the pending start position in one
 * protected field that subclasses read. setInitPosition only stores the value; applying it is left
 * to each subclass.
 */
package co.cytero.videoapp.playback;

import co.cytero.videoapp.util.PlaybackState;

/**
 * Common base of the local and the Chromecast players: position, duration and state of whatever
 * is playing, plus the position playback should start from once it begins.
 */
public abstract class CyteroPlayer {

    /**
     * Position (in milliseconds) playback should start from; 0 means from the beginning. Players
     * apply it once and reset it to 0.
     */
    protected long mInitPosition;

    /**
     * Sets the position (in milliseconds) playback should start from.
     */
    public void setInitPosition(long position) {
        mInitPosition = position;
    }

    /**
     * @return true while the underlying player exists
     */
    public abstract boolean isAlive();

    /**
     * @return current playback position in milliseconds
     */
    public abstract long getCurrentPosition();

    /**
     * @return duration of the current media in milliseconds
     */
    public abstract long getDuration();

    public abstract boolean isPlaying();

    /**
     * Returns the state as the app's own PlaybackState type, so callers need not know which player
     * is behind it.
     */
    public abstract PlaybackState getPlaybackState();
}
