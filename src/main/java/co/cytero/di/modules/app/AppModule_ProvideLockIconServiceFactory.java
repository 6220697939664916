/*
 * Assembles the ILockIconService from a cache repository, the ConsumerProvider and a
 * LockIconEnabledSource. get() resolves each provider and passes the values to
 * AppModule.provideLockIconService. In this package another factory builds a LockIconEnabledSource
 * from a LockIconEnabledService, and that service itself takes a ConsumerProvider. The
 * ConsumerProvider can therefore reach this service both directly and through that chain.
 */
package co.cytero.di.modules.app;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.funnel.lock.ILockIconService;
import co.cytero.core.data.ConsumerProvider;
import co.cytero.core.data.video.LockIconEnabledSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLockIconServiceFactory implements Factory<ILockIconService> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<ConsumerProvider> consumerProvider;

  private final Provider<LockIconEnabledSource> lockIconEnabledSourceProvider;

  public AppModule_ProvideLockIconServiceFactory(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<ConsumerProvider> consumerProvider,
      Provider<LockIconEnabledSource> lockIconEnabledSourceProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.consumerProvider = consumerProvider;
    this.lockIconEnabledSourceProvider = lockIconEnabledSourceProvider;
  }

  @Override
  public ILockIconService get() {
    // Resolution order follows Java's left-to-right argument evaluation: cache repository, then
    // ConsumerProvider, then LockIconEnabledSource.
    return provideLockIconService(cacheRepositoryProvider.get(), consumerProvider.get(), lockIconEnabledSourceProvider.get());
  }

  public static AppModule_ProvideLockIconServiceFactory create(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<ConsumerProvider> consumerProvider,
      Provider<LockIconEnabledSource> lockIconEnabledSourceProvider) {
    return new AppModule_ProvideLockIconServiceFactory(cacheRepositoryProvider, consumerProvider, lockIconEnabledSourceProvider);
  }

  public static ILockIconService provideLockIconService(ICacheRepository cacheRepository,
      ConsumerProvider consumerProvider, LockIconEnabledSource lockIconEnabledSource) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideLockIconService(cacheRepository, consumerProvider, lockIconEnabledSource));
  }
}
