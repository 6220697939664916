/*
 * Fills the injected fields of a BasePlaybackManager. injectMembers asks each provider for a value
 * on every call and assigns the ads manager, the history repository and the prepare manager in
 * that order. The static inject methods each write one field and can be used alone; they assign
 * the fields directly, so those fields must be visible from this package.
 */
package co.cytero.common.playback;

import co.cytero.common.data.PrepareManager;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePlaybackManager_MembersInjector implements MembersInjector<BasePlaybackManager> {
  private final Provider<IAdsManager> mAdsManagerProvider;

  private final Provider<IHistoryProgressRepository> mHistoryRepositoryProvider;

  private final Provider<PrepareManager> mPrepareManagerProvider;

  /**
   * Keeps the providers rather than values, so each injection gets whatever they supply at that
   * moment.
   */
  public BasePlaybackManager_MembersInjector(Provider<IAdsManager> mAdsManagerProvider,
      Provider<IHistoryProgressRepository> mHistoryRepositoryProvider,
      Provider<PrepareManager> mPrepareManagerProvider) {
    this.mAdsManagerProvider = mAdsManagerProvider;
    this.mHistoryRepositoryProvider = mHistoryRepositoryProvider;
    this.mPrepareManagerProvider = mPrepareManagerProvider;
  }

  /**
   * Does the same as the constructor, but lets callers build the injector without naming the
   * class.
   */
  public static MembersInjector<BasePlaybackManager> create(
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<IHistoryProgressRepository> mHistoryRepositoryProvider,
      Provider<PrepareManager> mPrepareManagerProvider) {
    return new BasePlaybackManager_MembersInjector(mAdsManagerProvider, mHistoryRepositoryProvider, mPrepareManagerProvider);
  }

  @Override
  public void injectMembers(BasePlaybackManager instance) {
    injectMAdsManager(instance, mAdsManagerProvider.get());
    injectMHistoryRepository(instance, mHistoryRepositoryProvider.get());
    injectMPrepareManager(instance, mPrepareManagerProvider.get());
  }

  public static void injectMAdsManager(BasePlaybackManager instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }

  public static void injectMHistoryRepository(BasePlaybackManager instance,
      IHistoryProgressRepository mHistoryRepository) {
    instance.mHistoryRepository = mHistoryRepository;
  }

  public static void injectMPrepareManager(BasePlaybackManager instance,
      PrepareManager mPrepareManager) {
    instance.mPrepareManager = mPrepareManager;
  }
}
