/*
 * Dagger MembersInjector for CyteroExoPlayer: injectMembers takes a ClosedCaptionsManager from its
 * provider and assigns it to the player's mClosedCaptionsManager field.
 */
package co.cytero.videoapp.playback.local;

import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CyteroExoPlayer_MembersInjector implements MembersInjector<CyteroExoPlayer> {
  private final Provider<ClosedCaptionsManager> mClosedCaptionsManagerProvider;

  public CyteroExoPlayer_MembersInjector(
      Provider<ClosedCaptionsManager> mClosedCaptionsManagerProvider) {
    this.mClosedCaptionsManagerProvider = mClosedCaptionsManagerProvider;
  }

  public static MembersInjector<CyteroExoPlayer> create(
      Provider<ClosedCaptionsManager> mClosedCaptionsManagerProvider) {
    return new CyteroExoPlayer_MembersInjector(mClosedCaptionsManagerProvider);
  }

  @Override
  public void injectMembers(CyteroExoPlayer instance) {
    // Each call asks the provider again, and whether that yields a new manager or a shared one
    // depends on the provider's scope. The field stays unset until this runs.
    injectMClosedCaptionsManager(instance, mClosedCaptionsManagerProvider.get());
  }

  public static void injectMClosedCaptionsManager(CyteroExoPlayer instance,
      ClosedCaptionsManager mClosedCaptionsManager) {
    instance.mClosedCaptionsManager = mClosedCaptionsManager;
  }
}
