/*
 * Dagger members injector for SplashActivity. It holds one provider per injected field, including
 * one for the BaseActivity orientation repository. On each injectMembers call it pulls a value
 * from every provider and writes it into the matching public field. The superclass field is set
 * first, through BaseActivity's own injector, and then the six SplashActivity fields. Each static
 * inject method sets a single field, so a component can assign a value it already holds without
 * going through a provider.
 */
package co.cytero.videoapp;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.core.BaseActivity_MembersInjector;
import co.cytero.core.data.ApplicationInitializer;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.repositories.IOrientationRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  /**
   * Feeds the BaseActivity field rather than a SplashActivity one; the value is handed to
   * BaseActivity_MembersInjector.
   */
  private final Provider<IOrientationRepository> orientationRepositoryProvider;

  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IRemoteConfig> mRemoteConfigProvider;

  private final Provider<ISubscriptionRepository> mSubscriptionRepositoryProvider;

  private final Provider<ApplicationInitializer> applicationInitializerProvider;

  private final Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs, so constructing the
   * injector creates no dependencies.
   */
  public SplashActivity_MembersInjector(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider,
      Provider<ISubscriptionRepository> mSubscriptionRepositoryProvider,
      Provider<ApplicationInitializer> applicationInitializerProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider) {
    this.orientationRepositoryProvider = orientationRepositoryProvider;
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mRemoteConfigProvider = mRemoteConfigProvider;
    this.mSubscriptionRepositoryProvider = mSubscriptionRepositoryProvider;
    this.applicationInitializerProvider = applicationInitializerProvider;
    this.mHistoryProgressRepositoryProvider = mHistoryProgressRepositoryProvider;
  }

  /**
   * Static factory that forwards its seven providers to the constructor in the same order.
   */
  public static MembersInjector<SplashActivity> create(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider,
      Provider<ISubscriptionRepository> mSubscriptionRepositoryProvider,
      Provider<ApplicationInitializer> applicationInitializerProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider) {
    return new SplashActivity_MembersInjector(orientationRepositoryProvider,
        mCacheRepositoryProvider, mDataRepositoryProvider, mRemoteConfigProvider,
        mSubscriptionRepositoryProvider, applicationInitializerProvider,
        mHistoryProgressRepositoryProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Each get asks its provider anew, so whether instances are shared with other screens depends
    // on how the binding is scoped, not on this class.
    BaseActivity_MembersInjector.injectOrientationRepository(instance, orientationRepositoryProvider.get());
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMRemoteConfig(instance, mRemoteConfigProvider.get());
    injectMSubscriptionRepository(instance, mSubscriptionRepositoryProvider.get());
    injectApplicationInitializer(instance, applicationInitializerProvider.get());
    injectMHistoryProgressRepository(instance, mHistoryProgressRepositoryProvider.get());
  }

  public static void injectMCacheRepository(SplashActivity instance,
      ICacheRepository mCacheRepository) {
    // Writes the field directly, so mCacheRepository must stay visible to this class; the other
    // inject methods below follow the same pattern for their fields.
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(SplashActivity instance,
      IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMRemoteConfig(SplashActivity instance,
      IRemoteConfig mRemoteConfig) {
    instance.mRemoteConfig = mRemoteConfig;
  }

  public static void injectMSubscriptionRepository(SplashActivity instance,
      ISubscriptionRepository mSubscriptionRepository) {
    instance.mSubscriptionRepository = mSubscriptionRepository;
  }

  public static void injectApplicationInitializer(SplashActivity instance,
      ApplicationInitializer applicationInitializer) {
    // SplashActivity subscribes to this initializer's state in onCreate, so it must be set before
    // that call, which injection in onCreate ensures.
    instance.applicationInitializer = applicationInitializer;
  }

  public static void injectMHistoryProgressRepository(SplashActivity instance,
      IHistoryProgressRepository mHistoryProgressRepository) {
    instance.mHistoryProgressRepository = mHistoryProgressRepository;
  }
}
