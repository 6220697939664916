/*
 * Fills the orientation and playback repository fields of a PlaybackControlsViewModel from two
 * providers. The constructor and create only keep the providers, so no repository is fetched until
 * injection. injectMembers asks each provider for a value, orientation first and then playback,
 * and writes both into the view model. Each static inject method sets exactly one field directly,
 * which needs the fields to be visible in this package, and can be called alone to set that field.
 */
package co.cytero.videoapp.ui.viewmodel.playback;

import co.cytero.videoapp.repositories.IOrientationRepository;
import co.cytero.videoapp.repositories.IPlaybackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaybackControlsViewModel_MembersInjector implements MembersInjector<PlaybackControlsViewModel> {
  private final Provider<IOrientationRepository> orientationRepositoryProvider;

  private final Provider<IPlaybackRepository> playbackRepositoryProvider;

  public PlaybackControlsViewModel_MembersInjector(Provider<IOrientationRepository> orientationRepositoryProvider, Provider<IPlaybackRepository> playbackRepositoryProvider) {
    this.orientationRepositoryProvider = orientationRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
  }

  public static MembersInjector<PlaybackControlsViewModel> create(Provider<IOrientationRepository> orientationRepositoryProvider, Provider<IPlaybackRepository> playbackRepositoryProvider) {
    return new PlaybackControlsViewModel_MembersInjector(orientationRepositoryProvider, playbackRepositoryProvider);
  }

  @Override
  public void injectMembers(PlaybackControlsViewModel instance) {
    // The providers are asked again on every call, so injecting two view models gives each
    // whatever the providers return at that time.
    injectOrientationRepository(instance, orientationRepositoryProvider.get());
    injectPlaybackRepository(instance, playbackRepositoryProvider.get());
  }

  public static void injectOrientationRepository(PlaybackControlsViewModel instance, IOrientationRepository orientationRepository) {
    instance.orientationRepository = orientationRepository;
  }

  public static void injectPlaybackRepository(PlaybackControlsViewModel instance, IPlaybackRepository playbackRepository) {
    instance.playbackRepository = playbackRepository;
  }
}
