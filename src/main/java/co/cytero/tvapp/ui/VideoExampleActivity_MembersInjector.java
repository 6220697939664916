/*
 * Fills the two @Inject fields of VideoExampleActivity: injectMembers takes one value from each
 * provider, adsManager first and then cacheRepository, and the static helpers assign them straight
 * to the fields, so those fields must stay non-private and visible from this package. Each call to
 * injectMembers asks the providers again, so whether the activity gets a shared or a new instance
 * is decided by the providers' bindings.
 */
package co.cytero.tvapp.ui;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.videoapp.ads.IAdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoExampleActivity_MembersInjector
    implements MembersInjector<VideoExampleActivity> {
  private final Provider<IAdsManager> adsManagerProvider;

  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public VideoExampleActivity_MembersInjector(
      Provider<IAdsManager> adsManagerProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    this.adsManagerProvider = adsManagerProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  public static MembersInjector<VideoExampleActivity> create(
      Provider<IAdsManager> adsManagerProvider, Provider<ICacheRepository> cacheRepositoryProvider) {
    return new VideoExampleActivity_MembersInjector(adsManagerProvider, cacheRepositoryProvider);
  }

  @Override
  public void injectMembers(VideoExampleActivity instance) {
    injectAdsManager(instance, adsManagerProvider.get());
    injectCacheRepository(instance, cacheRepositoryProvider.get());
  }

  public static void injectAdsManager(VideoExampleActivity instance, IAdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void injectCacheRepository(
      VideoExampleActivity instance, ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }
}
