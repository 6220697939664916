/*
 * Creates the PurchaseService from five dependencies: the subscription repository, a
 * GlobalDisposable, Billing, the LockIconEnabledService and PurchaseAnalytics. get() resolves each
 * provider once per call, in that order, and forwards the values to
 * AppModule.providePurchaseService. The factory holds providers only, so constructing it requests
 * none of these objects. They are first requested when get() runs, and every further get()
 * requests them again.
 */
package co.cytero.di.modules.app;

import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.core.analytics.PurchaseAnalytics;
import co.cytero.core.billing.Billing;
import co.cytero.core.data.video.LockIconEnabledService;
import co.cytero.extenstions.rx2.GlobalDisposable;
import co.cytero.videoapp.services.purchase.PurchaseService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidePurchaseServiceFactory implements Factory<PurchaseService> {
  private final Provider<ISubscriptionRepository> subscriptionRepositoryProvider;

  /**
   * Provider of the GlobalDisposable handed to the module as its disposables argument.
   */
  private final Provider<GlobalDisposable> disposablesProvider;

  private final Provider<Billing> billingProvider;

  private final Provider<LockIconEnabledService> lockIconEnabledServiceProvider;

  private final Provider<PurchaseAnalytics> analyticsProvider;

  public AppModule_ProvidePurchaseServiceFactory(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<GlobalDisposable> disposablesProvider, Provider<Billing> billingProvider,
      Provider<LockIconEnabledService> lockIconEnabledServiceProvider,
      Provider<PurchaseAnalytics> analyticsProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.disposablesProvider = disposablesProvider;
    this.billingProvider = billingProvider;
    this.lockIconEnabledServiceProvider = lockIconEnabledServiceProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public PurchaseService get() {
    // If any provider throws, the providers after it in the argument list are not called and no
    // PurchaseService is built.
    return providePurchaseService(subscriptionRepositoryProvider.get(), disposablesProvider.get(), billingProvider.get(), lockIconEnabledServiceProvider.get(), analyticsProvider.get());
  }

  /**
   * Static creator used in place of the constructor; it stores the same five providers without
   * resolving any of them.
   */
  public static AppModule_ProvidePurchaseServiceFactory create(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<GlobalDisposable> disposablesProvider, Provider<Billing> billingProvider,
      Provider<LockIconEnabledService> lockIconEnabledServiceProvider,
      Provider<PurchaseAnalytics> analyticsProvider) {
    return new AppModule_ProvidePurchaseServiceFactory(subscriptionRepositoryProvider, disposablesProvider, billingProvider, lockIconEnabledServiceProvider, analyticsProvider);
  }

  public static PurchaseService providePurchaseService(
      ISubscriptionRepository subscriptionRepository, GlobalDisposable disposables, Billing billing,
      LockIconEnabledService lockIconEnabledService, PurchaseAnalytics analytics) {
    // Null check on the module result: a null PurchaseService becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providePurchaseService(subscriptionRepository, disposables, billing, lockIconEnabledService, analytics));
  }
}
