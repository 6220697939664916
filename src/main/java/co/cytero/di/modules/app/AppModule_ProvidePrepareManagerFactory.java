/*
 * Builds a PrepareManager from the data repository, the cache repository and a VideoUrlProvider.
 * get() resolves all three providers, in that order, and hands the values to
 * AppModule.providePrepareManager. The static providePrepareManager runs the same step for callers
 * that already hold the dependencies.
 */
package co.cytero.di.modules.app;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.PrepareManager;
import co.cytero.core.data.video.VideoUrlProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidePrepareManagerFactory implements Factory<PrepareManager> {
  private final Provider<IDataRepository> dataRepositoryProvider;

  private final Provider<ICacheRepository> cacheRepositoryProvider;

  /**
   * Its get() returns the VideoUrlProvider instance passed as the third module argument.
   */
  private final Provider<VideoUrlProvider> videoUrlProvider;

  public AppModule_ProvidePrepareManagerFactory(Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<VideoUrlProvider> videoUrlProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.videoUrlProvider = videoUrlProvider;
  }

  @Override
  public PrepareManager get() {
    return providePrepareManager(dataRepositoryProvider.get(), cacheRepositoryProvider.get(), videoUrlProvider.get());
  }

  public static AppModule_ProvidePrepareManagerFactory create(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<VideoUrlProvider> videoUrlProvider) {
    // Only stores the providers; none of them is resolved until get() is called.
    return new AppModule_ProvidePrepareManagerFactory(dataRepositoryProvider, cacheRepositoryProvider, videoUrlProvider);
  }

  public static PrepareManager providePrepareManager(IDataRepository dataRepository,
      ICacheRepository cacheRepository, VideoUrlProvider videoUrlProvider) {
    // A null PrepareManager from the module fails here with NullPointerException instead of
    // reaching the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.providePrepareManager(dataRepository, cacheRepository, videoUrlProvider));
  }
}
