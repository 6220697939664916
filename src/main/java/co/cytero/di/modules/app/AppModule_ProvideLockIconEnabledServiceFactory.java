/*
 * Yields a LockIconEnabledService built from the subscription repository and the ConsumerProvider.
 * Both dependencies are held as providers and resolved only inside get(), which passes them to
 * AppModule.provideLockIconEnabledService.
 */
package co.cytero.di.modules.app;

import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.core.data.ConsumerProvider;
import co.cytero.core.data.video.LockIconEnabledService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLockIconEnabledServiceFactory implements Factory<LockIconEnabledService> {
  private final Provider<ISubscriptionRepository> subscriptionRepositoryProvider;

  /**
   * Its get() yields the ConsumerProvider instance passed as the second module argument.
   */
  private final Provider<ConsumerProvider> consumerProvider;

  public AppModule_ProvideLockIconEnabledServiceFactory(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<ConsumerProvider> consumerProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.consumerProvider = consumerProvider;
  }

  @Override
  public LockIconEnabledService get() {
    // The subscription repository is resolved before the ConsumerProvider because Java evaluates
    // arguments left to right.
    return provideLockIconEnabledService(subscriptionRepositoryProvider.get(), consumerProvider.get());
  }

  public static AppModule_ProvideLockIconEnabledServiceFactory create(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<ConsumerProvider> consumerProvider) {
    return new AppModule_ProvideLockIconEnabledServiceFactory(subscriptionRepositoryProvider, consumerProvider);
  }

  public static LockIconEnabledService provideLockIconEnabledService(
      ISubscriptionRepository subscriptionRepository, ConsumerProvider consumerProvider) {
    // A null from the module method is turned into a NullPointerException rather than handed on.
    return Preconditions.checkNotNullFromProvides(AppModule.provideLockIconEnabledService(subscriptionRepository, consumerProvider));
  }
}
