/*
 * Builds an IDataRepository from a cache repository, an Android Context and the CyteroApi client
 * by resolving each provider and passing the three values to AppModule.provideDataRepository. The
 * factory stores only the three providers, never a built repository, so any reuse of the result
 * depends on whatever wraps this factory.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.api.CyteroApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDataRepositoryFactory implements Factory<IDataRepository> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CyteroApi> cyteroApiProvider;

  public AppModule_ProvideDataRepositoryFactory(
      Provider<ICacheRepository> cacheRepositoryProvider, Provider<Context> contextProvider,
      Provider<CyteroApi> cyteroApiProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.contextProvider = contextProvider;
    this.cyteroApiProvider = cyteroApiProvider;
  }

  @Override
  public IDataRepository get() {
    // Java evaluates arguments left to right, so the cache repository is resolved before the
    // Context and the API client.
    return provideDataRepository(cacheRepositoryProvider.get(), contextProvider.get(), cyteroApiProvider.get());
  }

  public static AppModule_ProvideDataRepositoryFactory create(
      Provider<ICacheRepository> cacheRepositoryProvider, Provider<Context> contextProvider,
      Provider<CyteroApi> cyteroApiProvider) {
    return new AppModule_ProvideDataRepositoryFactory(cacheRepositoryProvider, contextProvider, cyteroApiProvider);
  }

  public static IDataRepository provideDataRepository(ICacheRepository cacheRepository,
      Context context, CyteroApi cyteroApi) {
    // A null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.provideDataRepository(cacheRepository, context, cyteroApi));
  }
}
