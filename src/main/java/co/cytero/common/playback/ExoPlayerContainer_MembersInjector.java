/*
 * Fills the closed-captions manager field of an ExoPlayerContainer that already exists; it never
 * constructs the container. Each injectMembers call pulls one manager from the provider and passes
 * it to the static setter, which assigns the field.
 */
package co.cytero.common.playback;

import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExoPlayerContainer_MembersInjector
    implements MembersInjector<ExoPlayerContainer> {
  private final Provider<ClosedCaptionsManager> closedCaptionManagerProvider;

  public ExoPlayerContainer_MembersInjector(
      Provider<ClosedCaptionsManager> closedCaptionManagerProvider) {
    this.closedCaptionManagerProvider = closedCaptionManagerProvider;
  }

  public static MembersInjector<ExoPlayerContainer> create(
      Provider<ClosedCaptionsManager> closedCaptionManagerProvider) {
    return new ExoPlayerContainer_MembersInjector(closedCaptionManagerProvider);
  }

  @Override
  public void injectMembers(ExoPlayerContainer instance) {
    injectClosedCaptionManager(instance, closedCaptionManagerProvider.get());
  }

  /**
   * The field is assigned directly, so closedCaptionManager must stay visible to this package. A
   * caller that already holds a manager can use this setter and skip the provider.
   */
  public static void injectClosedCaptionManager(ExoPlayerContainer instance,
      ClosedCaptionsManager closedCaptionManager) {
    instance.closedCaptionManager = closedCaptionManager;
  }
}
