/*
 * Implements Dagger's MembersInjector for LiveEventInactivePresenter: it keeps a provider for the
 * cache repository and one for the prepare manager. injectMembers takes one value from each
 * provider and writes it into the presenter's matching field. The static inject methods set a
 * single field directly with a value the caller supplies.
 */
package co.cytero.videoapp.ui.liveevent.inactive;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.PrepareManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveEventInactivePresenter_MembersInjector implements MembersInjector<LiveEventInactivePresenter> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<PrepareManager> prepareManagerProvider;

  public LiveEventInactivePresenter_MembersInjector(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<PrepareManager> prepareManagerProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.prepareManagerProvider = prepareManagerProvider;
  }

  public static MembersInjector<LiveEventInactivePresenter> create(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<PrepareManager> prepareManagerProvider) {
    return new LiveEventInactivePresenter_MembersInjector(
        cacheRepositoryProvider, prepareManagerProvider);
  }

  @Override
  public void injectMembers(LiveEventInactivePresenter instance) {
    // Each injectMembers call invokes get() on both providers, so whether presenters share these
    // objects depends on how the providers are scoped.
    injectCacheRepository(instance, cacheRepositoryProvider.get());
    injectPrepareManager(instance, prepareManagerProvider.get());
  }

  public static void injectCacheRepository(LiveEventInactivePresenter instance,
      ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }

  public static void injectPrepareManager(LiveEventInactivePresenter instance,
      PrepareManager prepareManager) {
    instance.prepareManager = prepareManager;
  }
}
