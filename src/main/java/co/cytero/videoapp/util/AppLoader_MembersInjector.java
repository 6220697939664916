/*
 * Sets the cacheRepository field of an AppLoader from a Provider of ICacheRepository, through
 * Dagger's MembersInjector contract. The injector keeps the provider, and each injectMembers call
 * asks it for a value and passes that to the static setter, which writes the field directly, so
 * the field must be visible within this package.
 */
package co.cytero.videoapp.util;

import co.cytero.common.cache.ICacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppLoader_MembersInjector implements MembersInjector<AppLoader> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public AppLoader_MembersInjector(Provider<ICacheRepository> cacheRepositoryProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  public static MembersInjector<AppLoader> create(
      Provider<ICacheRepository> cacheRepositoryProvider) {
    return new AppLoader_MembersInjector(cacheRepositoryProvider);
  }

  @Override
  public void injectMembers(AppLoader instance) {
    // A new get() runs on every injection, so whether two AppLoaders share one repository depends
    // on the provider's scope.
    injectCacheRepository(instance, cacheRepositoryProvider.get());
  }

  public static void injectCacheRepository(AppLoader instance, ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }
}
