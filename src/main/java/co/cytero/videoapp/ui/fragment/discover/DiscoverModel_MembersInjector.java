/*
 * Sets the cache repository field of a DiscoverModel from a provider. The provider is kept at
 * construction and is asked again on every injectMembers call, so each injected model gets
 * whatever that provider returns at that moment.
 */
package co.cytero.videoapp.ui.fragment.discover;

import co.cytero.common.cache.ICacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscoverModel_MembersInjector implements MembersInjector<DiscoverModel> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  public DiscoverModel_MembersInjector(Provider<ICacheRepository> mCacheRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
  }

  public static MembersInjector<DiscoverModel> create(Provider<ICacheRepository> mCacheRepositoryProvider) {
    return new DiscoverModel_MembersInjector(mCacheRepositoryProvider);
  }

  @Override
  public void injectMembers(DiscoverModel instance) {
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
  }

  /**
   * Replaces whatever the field held before.
   */
  public static void injectMCacheRepository(DiscoverModel instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }
}
