/*
 * Dagger MembersInjector for MainRouterMobileImpl. injectMembers pulls an ICacheRepository from
 * its provider and writes it into the router's mCacheRepository field. The static
 * injectMCacheRepository does the same with an instance the caller supplies, and create wraps a
 * provider in a new injector.
 */
package co.cytero.videoapp.ui;

import co.cytero.common.cache.ICacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainRouterMobileImpl_MembersInjector implements MembersInjector<MainRouterMobileImpl> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  public MainRouterMobileImpl_MembersInjector(Provider<ICacheRepository> mCacheRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
  }

  public static MembersInjector<MainRouterMobileImpl> create(Provider<ICacheRepository> mCacheRepositoryProvider) {
    return new MainRouterMobileImpl_MembersInjector(mCacheRepositoryProvider);
  }

  @Override
  public void injectMembers(MainRouterMobileImpl instance) {
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
  }

  public static void injectMCacheRepository(MainRouterMobileImpl instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }
}
