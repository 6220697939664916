package co.cytero.tvapp.ui.details;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the two lateinit fields of a MovieDetailsInfoBlockPresenter, which injects itself from its
 * init block.
 */
public final class MovieDetailsInfoBlockPresenter_MembersInjector implements MembersInjector<MovieDetailsInfoBlockPresenter> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider;

  public MovieDetailsInfoBlockPresenter_MembersInjector(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mHistoryProgressRepositoryProvider = mHistoryProgressRepositoryProvider;
  }

  public static MembersInjector<MovieDetailsInfoBlockPresenter> create(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider) {
    return new MovieDetailsInfoBlockPresenter_MembersInjector(mCacheRepositoryProvider, mHistoryProgressRepositoryProvider);
  }

  @Override
  public void injectMembers(MovieDetailsInfoBlockPresenter instance) {
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMHistoryProgressRepository(instance, mHistoryProgressRepositoryProvider.get());
  }

  public static void injectMCacheRepository(MovieDetailsInfoBlockPresenter instance,
      ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMHistoryProgressRepository(MovieDetailsInfoBlockPresenter instance,
      IHistoryProgressRepository mHistoryProgressRepository) {
    instance.mHistoryProgressRepository = mHistoryProgressRepository;
  }
}
