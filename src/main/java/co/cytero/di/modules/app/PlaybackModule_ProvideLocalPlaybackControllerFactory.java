/*
 * Supplies a LocalPlaybackController built by PlaybackModule from a GlobalDisposable and a
 * LocalVideoPlayer. The same controller type is a dependency of the caption service and the
 * PlaybacksController factories in this package. Whether those consumers see one shared controller
 * is not decided here, because this factory calls the module method again on each get().
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.playback.LocalPlaybackController;
import co.cytero.core.data.playback.player.LocalVideoPlayer;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideLocalPlaybackControllerFactory implements Factory<LocalPlaybackController> {
  private final Provider<GlobalDisposable> disposableProvider;

  private final Provider<LocalVideoPlayer> localVideoPlayerProvider;

  public PlaybackModule_ProvideLocalPlaybackControllerFactory(
      Provider<GlobalDisposable> disposableProvider,
      Provider<LocalVideoPlayer> localVideoPlayerProvider) {
    this.disposableProvider = disposableProvider;
    this.localVideoPlayerProvider = localVideoPlayerProvider;
  }

  @Override
  public LocalPlaybackController get() {
    // The disposable is resolved before the local video player, and both are resolved again on
    // every call.
    return provideLocalPlaybackController(disposableProvider.get(), localVideoPlayerProvider.get());
  }

  public static PlaybackModule_ProvideLocalPlaybackControllerFactory create(
      Provider<GlobalDisposable> disposableProvider,
      Provider<LocalVideoPlayer> localVideoPlayerProvider) {
    return new PlaybackModule_ProvideLocalPlaybackControllerFactory(disposableProvider, localVideoPlayerProvider);
  }

  public static LocalPlaybackController provideLocalPlaybackController(GlobalDisposable disposable,
      LocalVideoPlayer localVideoPlayer) {
    // Throws a NullPointerException if the module method returns null, so a missing controller
    // surfaces at the injection site.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideLocalPlaybackController(disposable, localVideoPlayer));
  }
}
