/*
 * Sets the cache repository field of a UserInfoPresenter from a provider. The provider is kept at
 * construction and asked each time injectMembers runs; the static setter writes the field directly
 * and can be used without a provider.
 */
package co.cytero.videoapp.ui.userinfo.view;

import co.cytero.common.cache.ICacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserInfoPresenter_MembersInjector implements MembersInjector<UserInfoPresenter> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public UserInfoPresenter_MembersInjector(Provider<ICacheRepository> cacheRepositoryProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  public static MembersInjector<UserInfoPresenter> create(Provider<ICacheRepository> cacheRepositoryProvider) {
    return new UserInfoPresenter_MembersInjector(cacheRepositoryProvider);
  }

  @Override
  public void injectMembers(UserInfoPresenter instance) {
    injectCacheRepository(instance, cacheRepositoryProvider.get());
  }

  public static void injectCacheRepository(UserInfoPresenter instance, ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }
}
