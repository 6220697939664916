/*
 * Dagger MembersInjector for MovieEpisodesFragment, holding one provider per injected field:
 * cacheRepository and mDataRepository. injectMembers fetches from each provider and assigns the
 * fields directly, so both fields must be visible to this package.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieEpisodesFragment_MembersInjector implements MembersInjector<MovieEpisodesFragment> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  /**
   * create and this constructor are interchangeable; create only calls the constructor.
   */
  public MovieEpisodesFragment_MembersInjector(Provider<ICacheRepository> cacheRepositoryProvider, Provider<IDataRepository> mDataRepositoryProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<MovieEpisodesFragment> create(Provider<ICacheRepository> cacheRepositoryProvider, Provider<IDataRepository> mDataRepositoryProvider) {
    return new MovieEpisodesFragment_MembersInjector(cacheRepositoryProvider, mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(MovieEpisodesFragment instance) {
    // The cache repository is set before the data repository. Each static inject method can also
    // set its one field on its own.
    injectCacheRepository(instance, cacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectCacheRepository(MovieEpisodesFragment instance, ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }

  public static void injectMDataRepository(MovieEpisodesFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
