package co.cytero.tvapp.ui.fragments;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the two injected public fields of a ChannelRowsFragment, which injects itself from its
 * constructor.
 */
public final class ChannelRowsFragment_MembersInjector implements MembersInjector<ChannelRowsFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  public ChannelRowsFragment_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
  }

  public static MembersInjector<ChannelRowsFragment> create(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider) {
    return new ChannelRowsFragment_MembersInjector(mDataRepositoryProvider, mCacheRepositoryProvider);
  }

  @Override
  public void injectMembers(ChannelRowsFragment instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
  }

  public static void injectMDataRepository(ChannelRowsFragment instance,
      IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMCacheRepository(ChannelRowsFragment instance,
      ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }
}
