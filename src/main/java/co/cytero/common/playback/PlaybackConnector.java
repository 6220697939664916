/*
 * An abstract link that a playback manager subclass fills in so that ad overlays can be placed
 * over its player; each subclass decides both values.
 */
package co.cytero.common.playback;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import co.cytero.videoapp.ads.IAdsPlayerConnector;

/**
 * What a playback manager gives the ads manager: the view that holds ad overlays and the player
 * position and size.
 */
public abstract class PlaybackConnector {

    /**
     * Null when there is no view to show ads in.
     */
    @Nullable
    public abstract ViewGroup getAdsContainer();

    public abstract IAdsPlayerConnector getPlayerConnector();
}
