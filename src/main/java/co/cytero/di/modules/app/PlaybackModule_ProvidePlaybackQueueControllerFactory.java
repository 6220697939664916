/*
 * Supplies the PlaybacksController type, despite the QueueController in the class name, built by
 * PlaybackModule from a RemotePlaybackController, a LocalPlaybackController, a
 * PlaybackBackgroundSettingsProvider and a GlobalDisposable. The local controller and the settings
 * provider come from their own factories in this package. Other factories here take a
 * PlaybacksController as input, so this factory sits upstream of them. Providers are resolved only
 * when get() runs, and a null result is rejected.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.playback.LocalPlaybackController;
import co.cytero.core.data.playback.PlaybackBackgroundSettingsProvider;
import co.cytero.core.data.playback.PlaybacksController;
import co.cytero.core.data.playback.RemotePlaybackController;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvidePlaybackQueueControllerFactory implements Factory<PlaybacksController> {
  private final Provider<RemotePlaybackController> remotePlaybackControllerProvider;

  private final Provider<LocalPlaybackController> localPlaybackControllerProvider;

  private final Provider<PlaybackBackgroundSettingsProvider> backgroundSettingsProvider;

  private final Provider<GlobalDisposable> disposableProvider;

  public PlaybackModule_ProvidePlaybackQueueControllerFactory(
      Provider<RemotePlaybackController> remotePlaybackControllerProvider,
      Provider<LocalPlaybackController> localPlaybackControllerProvider,
      Provider<PlaybackBackgroundSettingsProvider> backgroundSettingsProvider,
      Provider<GlobalDisposable> disposableProvider) {
    this.remotePlaybackControllerProvider = remotePlaybackControllerProvider;
    this.localPlaybackControllerProvider = localPlaybackControllerProvider;
    this.backgroundSettingsProvider = backgroundSettingsProvider;
    this.disposableProvider = disposableProvider;
  }

  @Override
  public PlaybacksController get() {
    // Resolves remote controller, local controller, settings provider and disposable in that order
    // on every call. It then builds a new PlaybacksController through the module method; nothing
    // is kept between calls.
    return providePlaybackQueueController(remotePlaybackControllerProvider.get(), localPlaybackControllerProvider.get(), backgroundSettingsProvider.get(), disposableProvider.get());
  }

  public static PlaybackModule_ProvidePlaybackQueueControllerFactory create(
      Provider<RemotePlaybackController> remotePlaybackControllerProvider,
      Provider<LocalPlaybackController> localPlaybackControllerProvider,
      Provider<PlaybackBackgroundSettingsProvider> backgroundSettingsProvider,
      Provider<GlobalDisposable> disposableProvider) {
    // Returns a new factory each time; the four providers are stored but not invoked.
    return new PlaybackModule_ProvidePlaybackQueueControllerFactory(remotePlaybackControllerProvider, localPlaybackControllerProvider, backgroundSettingsProvider, disposableProvider);
  }

  public static PlaybacksController providePlaybackQueueController(
      RemotePlaybackController remotePlaybackController,
      LocalPlaybackController localPlaybackController,
      PlaybackBackgroundSettingsProvider backgroundSettingsProvider,
      GlobalDisposable disposable) {
    // Throws a NullPointerException if the module method returns null; the returned
    // PlaybacksController is otherwise passed through unchanged.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.providePlaybackQueueController(remotePlaybackController, localPlaybackController, backgroundSettingsProvider, disposable));
  }
}
