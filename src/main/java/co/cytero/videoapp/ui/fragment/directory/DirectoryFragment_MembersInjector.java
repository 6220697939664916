/*
 * Fills the cache and data repository fields of a DirectoryFragment from two providers. The
 * constructor and create only keep the providers, so building the injector builds no repository.
 * Each injectMembers call asks both providers for a value, cache first and then data, and writes
 * them straight into the fragment. The static inject methods set one field each, so a caller can
 * set a single field without going through the providers.
 */
package co.cytero.videoapp.ui.fragment.directory;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DirectoryFragment_MembersInjector implements MembersInjector<DirectoryFragment> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  public DirectoryFragment_MembersInjector(Provider<ICacheRepository> mCacheRepositoryProvider, Provider<IDataRepository> mDataRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<DirectoryFragment> create(Provider<ICacheRepository> mCacheRepositoryProvider, Provider<IDataRepository> mDataRepositoryProvider) {
    return new DirectoryFragment_MembersInjector(mCacheRepositoryProvider, mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(DirectoryFragment instance) {
    // Both fields are assigned directly rather than through setters, so they must be visible
    // within this package.
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMCacheRepository(DirectoryFragment instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(DirectoryFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
