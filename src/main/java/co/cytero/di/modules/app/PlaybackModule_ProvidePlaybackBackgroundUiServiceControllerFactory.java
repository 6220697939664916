/*
 * Supplies a PlaybackBackgroundUiServiceController from six dependencies: a
 * PlaybackQueueController, a BackgroundServiceStarter, a PlaybackBackgroundSettingsProvider, a
 * PlaybacksController, a GlobalDisposable and a SchedulersSet. The constructor only keeps the
 * providers. get() resolves all six and passes them to
 * PlaybackModule.providePlaybackBackgroundUiServiceController. The settings-provider dependency is
 * the type supplied by the no-input settings factory in this package, and the PlaybacksController
 * is the type built by the queue-controller factory here. A null result from the module method is
 * turned into an exception.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.playback.PlaybackBackgroundSettingsProvider;
import co.cytero.core.data.playback.PlaybackBackgroundUiServiceController;
import co.cytero.core.data.playback.PlaybackQueueController;
import co.cytero.core.data.playback.PlaybacksController;
import co.cytero.core.platform.BackgroundServiceStarter;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvidePlaybackBackgroundUiServiceControllerFactory implements Factory<PlaybackBackgroundUiServiceController> {
  private final Provider<PlaybackQueueController> playbackQueueControllerProvider;

  private final Provider<BackgroundServiceStarter> backgroundServiceStarterProvider;

  /**
   * Unlike the other fields, this one names a provider of PlaybackBackgroundSettingsProvider
   * values, so get() on it yields a settings provider rather than settings.
   */
  private final Provider<PlaybackBackgroundSettingsProvider> backgroundSettingsProvider;

  private final Provider<PlaybacksController> playbacksControllerProvider;

  private final Provider<GlobalDisposable> disposableProvider;

  private final Provider<SchedulersSet> schedulersSetProvider;

  public PlaybackModule_ProvidePlaybackBackgroundUiServiceControllerFactory(
      Provider<PlaybackQueueController> playbackQueueControllerProvider,
      Provider<BackgroundServiceStarter> backgroundServiceStarterProvider,
      Provider<PlaybackBackgroundSettingsProvider> backgroundSettingsProvider,
      Provider<PlaybacksController> playbacksControllerProvider,
      Provider<GlobalDisposable> disposableProvider,
      Provider<SchedulersSet> schedulersSetProvider) {
    this.playbackQueueControllerProvider = playbackQueueControllerProvider;
    this.backgroundServiceStarterProvider = backgroundServiceStarterProvider;
    this.backgroundSettingsProvider = backgroundSettingsProvider;
    this.playbacksControllerProvider = playbacksControllerProvider;
    this.disposableProvider = disposableProvider;
    this.schedulersSetProvider = schedulersSetProvider;
  }

  @Override
  public PlaybackBackgroundUiServiceController get() {
    // Resolves all six providers on every call, in the order queue controller, service starter,
    // settings provider, playbacks controller, disposable, schedulers. The module method then runs
    // once per call, and no controller is cached on this object.
    return providePlaybackBackgroundUiServiceController(playbackQueueControllerProvider.get(), backgroundServiceStarterProvider.get(), backgroundSettingsProvider.get(), playbacksControllerProvider.get(), disposableProvider.get(), schedulersSetProvider.get());
  }

  public static PlaybackModule_ProvidePlaybackBackgroundUiServiceControllerFactory create(
      Provider<PlaybackQueueController> playbackQueueControllerProvider,
      Provider<BackgroundServiceStarter> backgroundServiceStarterProvider,
      Provider<PlaybackBackgroundSettingsProvider> backgroundSettingsProvider,
      Provider<PlaybacksController> playbacksControllerProvider,
      Provider<GlobalDisposable> disposableProvider,
      Provider<SchedulersSet> schedulersSetProvider) {
    // Builds a new factory around the six providers without calling any of them.
    return new PlaybackModule_ProvidePlaybackBackgroundUiServiceControllerFactory(playbackQueueControllerProvider, backgroundServiceStarterProvider, backgroundSettingsProvider, playbacksControllerProvider, disposableProvider, schedulersSetProvider);
  }

  public static PlaybackBackgroundUiServiceController providePlaybackBackgroundUiServiceController(
      PlaybackQueueController playbackQueueController,
      BackgroundServiceStarter backgroundServiceStarter,
      PlaybackBackgroundSettingsProvider backgroundSettingsProvider,
      PlaybacksController playbacksController, GlobalDisposable disposable,
      SchedulersSet schedulersSet) {
    // Throws a NullPointerException if the module method returns null; otherwise the controller is
    // returned as built.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.providePlaybackBackgroundUiServiceController(playbackQueueController, backgroundServiceStarter, backgroundSettingsProvider, playbacksController, disposable, schedulersSet));
  }
}
