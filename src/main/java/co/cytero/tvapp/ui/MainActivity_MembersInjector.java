/*
 * Fills the three injectable fields of a MainActivity from Provider instances handed over at
 * construction. injectMembers pulls one value from each provider and passes it to a static setter
 * that writes the matching field. The setters can also be called alone to set a single field.
 */
package co.cytero.tvapp.ui;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.tvapp.domain.bundle.BundleTvDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<BundleTvDelegate> bundleTvDelegateProvider;

  public MainActivity_MembersInjector(Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<BundleTvDelegate> bundleTvDelegateProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.bundleTvDelegateProvider = bundleTvDelegateProvider;
  }

  /**
   * Static factory that does the same as the constructor but returns the result typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<MainActivity> create(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<BundleTvDelegate> bundleTvDelegateProvider) {
    return new MainActivity_MembersInjector(
        mCacheRepositoryProvider, mDataRepositoryProvider, bundleTvDelegateProvider);
  }

  /**
   * get() is called on every provider each time this runs, so the provider's scope decides whether
   * activities share an instance. Fields are written in the order cache repository, data
   * repository, bundle delegate.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectBundleTvDelegate(instance, bundleTvDelegateProvider.get());
  }

  /**
   * Assigns the field directly, so mCacheRepository in MainActivity must stay non-private and
   * visible from this package. The two setters below have the same rule for their fields.
   */
  public static void injectMCacheRepository(
      MainActivity instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(
      MainActivity instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectBundleTvDelegate(
      MainActivity instance, BundleTvDelegate bundleTvDelegate) {
    instance.bundleTvDelegate = bundleTvDelegate;
  }
}
