package co.cytero.tvapp.ui;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the three injected public fields of an ItemDetailsFragment, which injects itself in
 * onCreate.
 */
public final class ItemDetailsFragment_MembersInjector implements MembersInjector<ItemDetailsFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider;

  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  public ItemDetailsFragment_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mHistoryProgressRepositoryProvider = mHistoryProgressRepositoryProvider;
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
  }

  public static MembersInjector<ItemDetailsFragment> create(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider) {
    return new ItemDetailsFragment_MembersInjector(mDataRepositoryProvider, mHistoryProgressRepositoryProvider, mCacheRepositoryProvider);
  }

  @Override
  public void injectMembers(ItemDetailsFragment instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMHistoryProgressRepository(instance, mHistoryProgressRepositoryProvider.get());
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
  }

  public static void injectMDataRepository(ItemDetailsFragment instance,
      IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMHistoryProgressRepository(ItemDetailsFragment instance,
      IHistoryProgressRepository mHistoryProgressRepository) {
    instance.mHistoryProgressRepository = mHistoryProgressRepository;
  }

  public static void injectMCacheRepository(ItemDetailsFragment instance,
      ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }
}
