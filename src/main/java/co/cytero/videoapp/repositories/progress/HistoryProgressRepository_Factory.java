/*
 * Builds HistoryProgressRepository objects for Dagger from three providers. The factory keeps the
 * providers rather than their values, so each get call asks every provider again and builds a new
 * repository. Each new repository starts its own user-info subscription in its constructor.
 */
package co.cytero.videoapp.repositories.progress;

import android.content.Context;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.videoapp.api.CyteroApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryProgressRepository_Factory implements Factory<HistoryProgressRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<CyteroApi> cyteroApiProvider;

  public HistoryProgressRepository_Factory(
      Provider<Context> contextProvider, Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<CyteroApi> cyteroApiProvider) {
    this.contextProvider = contextProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.cyteroApiProvider = cyteroApiProvider;
  }

  @Override
  public HistoryProgressRepository get() {
    // Values are requested in constructor order: context, cache repository, then API.
    return newInstance(contextProvider.get(), cacheRepositoryProvider.get(), cyteroApiProvider.get());
  }

  public static HistoryProgressRepository_Factory create(
      Provider<Context> contextProvider, Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<CyteroApi> cyteroApiProvider) {
    return new HistoryProgressRepository_Factory(contextProvider, cacheRepositoryProvider, cyteroApiProvider);
  }

  /**
   * Builds a repository straight from ready values, without going through providers.
   */
  public static HistoryProgressRepository newInstance(Context context,
      ICacheRepository cacheRepository, CyteroApi cyteroApi) {
    return new HistoryProgressRepository(context, cacheRepository, cyteroApi);
  }
}
