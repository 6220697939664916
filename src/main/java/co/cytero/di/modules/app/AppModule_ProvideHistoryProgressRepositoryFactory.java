/*
 * Creates an IHistoryProgressRepository from a Context, a cache repository and the CyteroApi
 * client. get() resolves the three providers and passes their values straight to
 * AppModule.provideHistoryProgressRepository. The static create and
 * provideHistoryProgressRepository methods let a caller either wrap the providers in a new factory
 * or build the repository from values it already holds.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.videoapp.api.CyteroApi;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideHistoryProgressRepositoryFactory implements Factory<IHistoryProgressRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<CyteroApi> cyteroApiProvider;

  public AppModule_ProvideHistoryProgressRepositoryFactory(Provider<Context> contextProvider,
      Provider<ICacheRepository> cacheRepositoryProvider, Provider<CyteroApi> cyteroApiProvider) {
    this.contextProvider = contextProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.cyteroApiProvider = cyteroApiProvider;
  }

  @Override
  public IHistoryProgressRepository get() {
    // Dependencies resolve in argument order: Context first, then the cache repository, then the
    // API client. A provider that throws stops the later ones from being called.
    return provideHistoryProgressRepository(contextProvider.get(), cacheRepositoryProvider.get(), cyteroApiProvider.get());
  }

  public static AppModule_ProvideHistoryProgressRepositoryFactory create(
      Provider<Context> contextProvider, Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<CyteroApi> cyteroApiProvider) {
    return new AppModule_ProvideHistoryProgressRepositoryFactory(contextProvider, cacheRepositoryProvider, cyteroApiProvider);
  }

  public static IHistoryProgressRepository provideHistoryProgressRepository(Context context,
      ICacheRepository cacheRepository, CyteroApi cyteroApi) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideHistoryProgressRepository(context, cacheRepository, cyteroApi));
  }
}
