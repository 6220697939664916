/*
 * Builds a RemotePlaybackController from a GlobalDisposable, a CastService and a SchedulersSet by
 * delegating to PlaybackModule.provideRemotePlaybackController. The dependencies are resolved from
 * their providers on each get() call, never when the factory is constructed. Both get() and the
 * static provideRemotePlaybackController() end in a null check that turns a null module result
 * into a NullPointerException.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.playback.RemotePlaybackController;
import co.cytero.core.data.playback.cast.CastService;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideRemotePlaybackControllerFactory
    implements Factory<RemotePlaybackController> {
  private final Provider<GlobalDisposable> disposableProvider;

  private final Provider<CastService> castServiceProvider;

  private final Provider<SchedulersSet> schedulersSetProvider;

  public PlaybackModule_ProvideRemotePlaybackControllerFactory(
      Provider<GlobalDisposable> disposableProvider,
      Provider<CastService> castServiceProvider,
      Provider<SchedulersSet> schedulersSetProvider) {
    this.disposableProvider = disposableProvider;
    this.castServiceProvider = castServiceProvider;
    this.schedulersSetProvider = schedulersSetProvider;
  }

  /**
   * The arguments are evaluated left to right, so the disposable is resolved first, then the cast
   * service, then the schedulers. Nothing here is cached, so a second call repeats all three
   * lookups.
   */
  @Override
  public RemotePlaybackController get() {
    return provideRemotePlaybackController(
        disposableProvider.get(), castServiceProvider.get(), schedulersSetProvider.get());
  }

  public static PlaybackModule_ProvideRemotePlaybackControllerFactory create(
      Provider<GlobalDisposable> disposableProvider,
      Provider<CastService> castServiceProvider,
      Provider<SchedulersSet> schedulersSetProvider) {
    return new PlaybackModule_ProvideRemotePlaybackControllerFactory(
        disposableProvider, castServiceProvider, schedulersSetProvider);
  }

  /**
   * This static entry point lets a caller that already holds the three objects skip the providers
   * and still get the same null rejection.
   */
  public static RemotePlaybackController provideRemotePlaybackController(
      GlobalDisposable disposable, CastService castService, SchedulersSet schedulersSet) {
    return Preconditions.checkNotNullFromProvides(
        PlaybackModule.provideRemotePlaybackController(disposable, castService, schedulersSet));
  }
}
