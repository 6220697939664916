/*
 * Fills four fields of an existing PlaybackManager (cache repository, ads manager, playback
 * repository and application settings) from Dagger providers. The injector keeps one provider per
 * field; injectMembers draws a value from each and hands it to a static setter that assigns the
 * field directly, so those fields cannot be private. This class sets none of them before
 * injectMembers runs.
 */
package co.cytero.videoapp.playback;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.util.ApplicationSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaybackManager_MembersInjector implements MembersInjector<PlaybackManager> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IAdsManager> mAdsManagerProvider;

  private final Provider<IPlaybackRepository> mPlaybackRepositoryProvider;

  private final Provider<ApplicationSettings> applicationSettingsProvider;

  public PlaybackManager_MembersInjector(Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider,
      Provider<ApplicationSettings> applicationSettingsProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mAdsManagerProvider = mAdsManagerProvider;
    this.mPlaybackRepositoryProvider = mPlaybackRepositoryProvider;
    this.applicationSettingsProvider = applicationSettingsProvider;
  }

  /**
   * Only stores the four providers; none is resolved until injectMembers.
   */
  public static MembersInjector<PlaybackManager> create(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider,
      Provider<ApplicationSettings> applicationSettingsProvider) {
    return new PlaybackManager_MembersInjector(mCacheRepositoryProvider, mAdsManagerProvider, mPlaybackRepositoryProvider, applicationSettingsProvider);
  }

  @Override
  public void injectMembers(PlaybackManager instance) {
    // Fields are set one after another in this order, so a provider that throws leaves the later
    // fields unset while the earlier ones keep their new values.
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMAdsManager(instance, mAdsManagerProvider.get());
    injectMPlaybackRepository(instance, mPlaybackRepositoryProvider.get());
    injectApplicationSettings(instance, applicationSettingsProvider.get());
  }

  /**
   * Each static setter assigns one field from a ready value, so a single dependency can be set
   * without going through a provider.
   */
  public static void injectMCacheRepository(PlaybackManager instance,
      ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMAdsManager(PlaybackManager instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }

  public static void injectMPlaybackRepository(PlaybackManager instance,
      IPlaybackRepository mPlaybackRepository) {
    instance.mPlaybackRepository = mPlaybackRepository;
  }

  public static void injectApplicationSettings(PlaybackManager instance,
      ApplicationSettings applicationSettings) {
    instance.applicationSettings = applicationSettings;
  }
}
