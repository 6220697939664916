/*
 * Single static entry point for local players. It always builds a CyteroExoPlayer, but callers see
 * only the CyteroLocalPlayer type.
 */
package co.cytero.videoapp.playback.local;

import android.content.Context;

/**
 * Creates the local player used on the device.
 */
public final class PlayerFactory {

    private PlayerFactory() {
    }

    /**
     * @param savedState state to restore, or null for a fresh player
     */
    public static CyteroLocalPlayer createPlayer(Context context, CyteroLocalPlayer.SavedState savedState) {
        return new CyteroExoPlayer(context, savedState);
    }
}
