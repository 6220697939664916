/*
 * Builds a VideoInfoProvider from a data repository and a cache repository by passing both to
 * PlaybackModule.provideVideoInfoProvider. get() resolves the two repositories on each call in
 * that order and returns the module's result after a non-null check.
 */
package co.cytero.di.modules.app;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.data.playback.VideoInfoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideVideoInfoProviderFactory
    implements Factory<VideoInfoProvider> {
  private final Provider<IDataRepository> dataRepositoryProvider;

  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public PlaybackModule_ProvideVideoInfoProviderFactory(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  /**
   * The data repository is resolved before the cache repository because Java evaluates arguments
   * left to right. This matters only if either provider has side effects or can throw.
   */
  @Override
  public VideoInfoProvider get() {
    return provideVideoInfoProvider(dataRepositoryProvider.get(), cacheRepositoryProvider.get());
  }

  public static PlaybackModule_ProvideVideoInfoProviderFactory create(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    return new PlaybackModule_ProvideVideoInfoProviderFactory(dataRepositoryProvider, cacheRepositoryProvider);
  }

  /**
   * A null from the module method raises NullPointerException. Otherwise the VideoInfoProvider is
   * returned as built, with no wrapping or caching.
   */
  public static VideoInfoProvider provideVideoInfoProvider(IDataRepository dataRepository,
      ICacheRepository cacheRepository) {
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideVideoInfoProvider(dataRepository, cacheRepository));
  }
}
