/*
 * Supplies a PlaybackChannelProvider that PlaybackModule builds from an IDataRepository and an
 * ICacheRepository. Both repositories are fetched from their providers only when get() runs, data
 * repository first, and the result is null-checked before it is returned.
 */
package co.cytero.di.modules.app;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.data.playback.PlaybackChannelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvidePlaybackChannelProviderFactory implements Factory<PlaybackChannelProvider> {
  private final Provider<IDataRepository> dataRepositoryProvider;

  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public PlaybackModule_ProvidePlaybackChannelProviderFactory(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  @Override
  public PlaybackChannelProvider get() {
    // The data repository is resolved before the cache repository; both are resolved again on each
    // call.
    return providePlaybackChannelProvider(dataRepositoryProvider.get(), cacheRepositoryProvider.get());
  }

  public static PlaybackModule_ProvidePlaybackChannelProviderFactory create(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    // Returns a new factory over the two providers; neither provider is called here.
    return new PlaybackModule_ProvidePlaybackChannelProviderFactory(dataRepositoryProvider, cacheRepositoryProvider);
  }

  public static PlaybackChannelProvider providePlaybackChannelProvider(
      IDataRepository dataRepository, ICacheRepository cacheRepository) {
    // Throws a NullPointerException if the module method returns null, so a missing channel
    // provider fails where it is injected.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.providePlaybackChannelProvider(dataRepository, cacheRepository));
  }
}
