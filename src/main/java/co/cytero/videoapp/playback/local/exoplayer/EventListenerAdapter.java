package co.cytero.videoapp.playback.local.exoplayer;

import com.google.android.exoplayer2.Player;

/**
 * Player listener whose callbacks all do nothing, so subclasses override only the events they
 * care about.
 */
public abstract class EventListenerAdapter implements Player.EventListener {
}
