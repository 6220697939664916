/*
 * Injects four fields of a VideoConsumptionExampleFragment: the ads manager, cache repository,
 * data repository and bundle delegate. The providers are stored by the constructor or by create.
 * injectMembers takes one value from each provider in that order and passes it to a static setter
 * that assigns the public field.
 */
package co.cytero.tvapp.ui;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.tvapp.domain.bundle.BundleTvDelegate;
import co.cytero.videoapp.ads.IAdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoConsumptionExampleFragment_MembersInjector implements
    MembersInjector<VideoConsumptionExampleFragment> {
  private final Provider<IAdsManager> mAdsManagerProvider;

  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<BundleTvDelegate> bundleTvDelegateProvider;

  public VideoConsumptionExampleFragment_MembersInjector(
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<BundleTvDelegate> bundleTvDelegateProvider) {
    this.mAdsManagerProvider = mAdsManagerProvider;
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.bundleTvDelegateProvider = bundleTvDelegateProvider;
  }

  /**
   * Static factory that does the same as the constructor but returns the result typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<VideoConsumptionExampleFragment> create(
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<BundleTvDelegate> bundleTvDelegateProvider) {
    return new VideoConsumptionExampleFragment_MembersInjector(
        mAdsManagerProvider,
        mCacheRepositoryProvider,
        mDataRepositoryProvider,
        bundleTvDelegateProvider);
  }

  /**
   * Calls get() on every provider each time it runs, so whether a value is fresh or shared through
   * a scope is decided by the provider, not here.
   */
  @Override
  public void injectMembers(VideoConsumptionExampleFragment instance) {
    injectMAdsManager(instance, mAdsManagerProvider.get());
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectBundleTvDelegate(instance, bundleTvDelegateProvider.get());
  }

  /**
   * Can be used alone to set just the ads manager on an existing fragment. The other setters work
   * the same way for their own fields.
   */
  public static void injectMAdsManager(
      VideoConsumptionExampleFragment instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }

  public static void injectMCacheRepository(
      VideoConsumptionExampleFragment instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(
      VideoConsumptionExampleFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectBundleTvDelegate(
      VideoConsumptionExampleFragment instance, BundleTvDelegate bundleTvDelegate) {
    instance.bundleTvDelegate = bundleTvDelegate;
  }
}
