/*
 * Dagger members injector that fills the cache repository field of a SubscriptionsViewModel. It
 * keeps one provider and, on each injectMembers call, passes the provider's value to a static
 * setter, which assigns the field.
 */
package co.cytero.videoapp.ui.fragment.subscriptions;

import co.cytero.common.cache.ICacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionsViewModel_MembersInjector implements MembersInjector<SubscriptionsViewModel> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public SubscriptionsViewModel_MembersInjector(
      Provider<ICacheRepository> cacheRepositoryProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  public static MembersInjector<SubscriptionsViewModel> create(
      Provider<ICacheRepository> cacheRepositoryProvider) {
    return new SubscriptionsViewModel_MembersInjector(cacheRepositoryProvider);
  }

  @Override
  public void injectMembers(SubscriptionsViewModel instance) {
    // Gets a value from the provider on every call. Until this runs, the view model's
    // cacheRepository field stays at its default.
    injectCacheRepository(instance, cacheRepositoryProvider.get());
  }

  public static void injectCacheRepository(
      SubscriptionsViewModel instance, ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }
}
