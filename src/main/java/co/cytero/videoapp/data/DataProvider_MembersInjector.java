/*
 * Sets DataProvider's three injected fields from providers. injectMembers asks each provider for
 * one instance, in the order data repository, cache repository, ads manager, and writes it
 * straight into the field. The fields are package-private, which is why the static setters in this
 * same package can assign them. The static create builds an injector object, while the inject
 * methods set one field at a time without one.
 */
package co.cytero.videoapp.data;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.ads.IAdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataProvider_MembersInjector implements MembersInjector<DataProvider> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IAdsManager> mAdsManagerProvider;

  public DataProvider_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mAdsManagerProvider = mAdsManagerProvider;
  }

  public static MembersInjector<DataProvider> create(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider) {
    return new DataProvider_MembersInjector(mDataRepositoryProvider, mCacheRepositoryProvider, mAdsManagerProvider);
  }

  @Override
  public void injectMembers(DataProvider instance) {
    // Each injectMembers call queries every provider anew, so whether instances are shared depends
    // on how the providers are bound.
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMAdsManager(instance, mAdsManagerProvider.get());
  }

  public static void injectMDataRepository(DataProvider instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMCacheRepository(DataProvider instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMAdsManager(DataProvider instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }
}
