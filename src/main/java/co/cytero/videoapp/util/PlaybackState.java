/*
 * Lists the stages that playing one item goes through, and uses isOneOf to group them into checks
 * such as whether playback is paused or should resume. Each constant is written to a Parcel as its
 * ordinal and restored by indexing values(), so the declaration order is part of the parcel
 * format.
 */
package co.cytero.videoapp.util;

import android.os.Parcel;
import android.os.Parcelable;

public enum PlaybackState implements Parcelable {
    IDLE,
    INACTIVE,
    PREPARING,
    PREPARED,
    PLAYING,
    PAUSED,
    /**
     * AUTO_PAUSED counts both as paused and as should-be-played, whereas PAUSED counts only as
     * paused.
     */
    AUTO_PAUSED;

    public boolean isPaused() {
        return isOneOf(PAUSED, AUTO_PAUSED);
    }

    public boolean shouldBePlayed() {
        return isOneOf(PLAYING, AUTO_PAUSED);
    }

    public boolean readyToPlay() {
        return isOneOf(PLAYING, PAUSED, PREPARED);
    }

    public boolean isPlaying() {
        return this == PLAYING;
    }

    public boolean isPreparing() {
        return this == PREPARING;
    }

    public boolean isNotStarted() {
        return isOneOf(IDLE, PREPARING, PREPARED);
    }

    /**
     * Compares by identity in a linear scan and returns false when called with no arguments.
     */
    public boolean isOneOf(PlaybackState... states) {
        for (PlaybackState state : states) {
            if (this == state) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.ordinal());
    }

    public static final Creator<PlaybackState> CREATOR = new Creator<PlaybackState>() {

        @Override
        public PlaybackState createFromParcel(Parcel parcel) {
            // An int outside 0 to 6 throws ArrayIndexOutOfBoundsException, and reordering or
            // inserting constants changes which state an existing parcel restores to.
            return PlaybackState.values()[parcel.readInt()];
        }

        @Override
        public PlaybackState[] newArray(int i) {
            return new PlaybackState[i];
        }
    };
}
