package co.cytero.tvapp;

import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.ads.IAdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the two injected public fields of CategoriesLab, which injects itself from its private
 * constructor.
 */
public final class CategoriesLab_MembersInjector implements MembersInjector<CategoriesLab> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IAdsManager> mAdsManagerProvider;

  public CategoriesLab_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mAdsManagerProvider = mAdsManagerProvider;
  }

  public static MembersInjector<CategoriesLab> create(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider) {
    return new CategoriesLab_MembersInjector(mDataRepositoryProvider, mAdsManagerProvider);
  }

  @Override
  public void injectMembers(CategoriesLab instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMAdsManager(instance, mAdsManagerProvider.get());
  }

  public static void injectMDataRepository(CategoriesLab instance,
      IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMAdsManager(CategoriesLab instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }
}
