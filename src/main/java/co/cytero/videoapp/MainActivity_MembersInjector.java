/*
 * Sets eleven dependency fields on a MainActivity, each from a provider captured at construction.
 * injectMembers takes one value from each provider per call and passes it to a static setter. The
 * orientation repository is set through BaseActivity_MembersInjector's setter. The other ten are
 * written by setters declared here, directly into MainActivity's fields. Those fields must
 * therefore be reachable from this package. The static setters can also be called alone to set a
 * single field on an existing activity.
 */
package co.cytero.videoapp;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.PrepareManager;
import co.cytero.core.BaseActivity_MembersInjector;
import co.cytero.core.data.playback.PlaybackBackgroundSettingsProvider;
import co.cytero.core.data.playback.PlaybackQueueController;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;
import co.cytero.videoapp.repositories.IOrientationRepository;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.util.ApplicationSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps only providers, not resolved values, so one injector can fill any number of activities,
 * each time with whatever its providers yield.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * None of the eleven providers is asked for a value until injectMembers runs.
   */
  private final Provider<IOrientationRepository> orientationRepositoryProvider;

  private final Provider<IAdsManager> mAdsManagerProvider;

  private final Provider<IHistoryProgressRepository> historyProgressRepositoryProvider;

  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<AuthInteractorPhone> authInteractorPhoneProvider;

  private final Provider<PrepareManager> mPrepareManagerProvider;

  private final Provider<IPlaybackRepository> mPlaybackRepositoryProvider;

  private final Provider<ApplicationSettings> appSettingsProvider;

  private final Provider<PlaybackQueueController> playbackQueueControllerProvider;

  private final Provider<PlaybackBackgroundSettingsProvider> playbackBackgroundSettingsProvider;

  /**
   * All eleven parameters have distinct types, so passing them in the wrong order fails to compile
   * instead of crossing fields.
   */
  public MainActivity_MembersInjector(Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<IHistoryProgressRepository> historyProgressRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<AuthInteractorPhone> authInteractorPhoneProvider,
      Provider<PrepareManager> mPrepareManagerProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider,
      Provider<ApplicationSettings> appSettingsProvider,
      Provider<PlaybackQueueController> playbackQueueControllerProvider,
      Provider<PlaybackBackgroundSettingsProvider> playbackBackgroundSettingsProvider) {
    this.orientationRepositoryProvider = orientationRepositoryProvider;
    this.mAdsManagerProvider = mAdsManagerProvider;
    this.historyProgressRepositoryProvider = historyProgressRepositoryProvider;
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.authInteractorPhoneProvider = authInteractorPhoneProvider;
    this.mPrepareManagerProvider = mPrepareManagerProvider;
    this.mPlaybackRepositoryProvider = mPlaybackRepositoryProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.playbackQueueControllerProvider = playbackQueueControllerProvider;
    this.playbackBackgroundSettingsProvider = playbackBackgroundSettingsProvider;
  }

  /**
   * Static factory that builds the same injector as the constructor, taking the providers in the
   * same order.
   */
  public static MembersInjector<MainActivity> create(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<IHistoryProgressRepository> historyProgressRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<AuthInteractorPhone> authInteractorPhoneProvider,
      Provider<PrepareManager> mPrepareManagerProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider,
      Provider<ApplicationSettings> appSettingsProvider,
      Provider<PlaybackQueueController> playbackQueueControllerProvider,
      Provider<PlaybackBackgroundSettingsProvider> playbackBackgroundSettingsProvider) {
    return new MainActivity_MembersInjector(orientationRepositoryProvider, mAdsManagerProvider, historyProgressRepositoryProvider, mCacheRepositoryProvider, mDataRepositoryProvider, authInteractorPhoneProvider, mPrepareManagerProvider, mPlaybackRepositoryProvider, appSettingsProvider, playbackQueueControllerProvider, playbackBackgroundSettingsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The base-activity field is set first, then the fields of this class in the order they are
    // declared here. Each get() happens at this point, so a provider that is not scoped hands a
    // new object to every injected activity.
    BaseActivity_MembersInjector.injectOrientationRepository(instance, orientationRepositoryProvider.get());
    injectMAdsManager(instance, mAdsManagerProvider.get());
    injectHistoryProgressRepository(instance, historyProgressRepositoryProvider.get());
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectAuthInteractorPhone(instance, authInteractorPhoneProvider.get());
    injectMPrepareManager(instance, mPrepareManagerProvider.get());
    injectMPlaybackRepository(instance, mPlaybackRepositoryProvider.get());
    injectAppSettings(instance, appSettingsProvider.get());
    injectPlaybackQueueController(instance, playbackQueueControllerProvider.get());
    injectPlaybackBackgroundSettingsProvider(instance, playbackBackgroundSettingsProvider.get());
  }

  /**
   * Each setter assigns the given value directly, with no check, replacing whatever the field held
   * before.
   */
  public static void injectMAdsManager(MainActivity instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }

  public static void injectHistoryProgressRepository(MainActivity instance,
      IHistoryProgressRepository historyProgressRepository) {
    instance.historyProgressRepository = historyProgressRepository;
  }

  public static void injectMCacheRepository(MainActivity instance,
      ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(MainActivity instance,
      IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectAuthInteractorPhone(MainActivity instance,
      AuthInteractorPhone authInteractorPhone) {
    instance.authInteractorPhone = authInteractorPhone;
  }

  public static void injectMPrepareManager(MainActivity instance, PrepareManager mPrepareManager) {
    instance.mPrepareManager = mPrepareManager;
  }

  public static void injectMPlaybackRepository(MainActivity instance,
      IPlaybackRepository mPlaybackRepository) {
    instance.mPlaybackRepository = mPlaybackRepository;
  }

  /**
   * Sets the ApplicationSettings instance from its provider. It is unrelated to the AppSettings
   * helper that EmailAuthActivity calls statically.
   */
  public static void injectAppSettings(MainActivity instance, ApplicationSettings appSettings) {
    instance.appSettings = appSettings;
  }

  public static void injectPlaybackQueueController(MainActivity instance,
      PlaybackQueueController playbackQueueController) {
    instance.playbackQueueController = playbackQueueController;
  }

  /**
   * Last of the ten setters declared here; injectMembers calls it after the playback queue
   * controller.
   */
  public static void injectPlaybackBackgroundSettingsProvider(MainActivity instance,
      PlaybackBackgroundSettingsProvider playbackBackgroundSettingsProvider) {
    instance.playbackBackgroundSettingsProvider = playbackBackgroundSettingsProvider;
  }
}
