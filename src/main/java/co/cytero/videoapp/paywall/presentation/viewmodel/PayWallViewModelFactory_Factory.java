/*
 * Builds a PayWallViewModelFactory for Dagger from four providers: the paywall interactor, a
 * mapper from PayWallSubscriptionInfo to PayWallViewData, a mapper from
 * PurchaseService.PurchaseStatus to PresentationPurchaseStatus, and a SchedulersSet. create only
 * wraps the providers; each later get call resolves all four and passes them to newInstance, which
 * calls the constructor. newInstance can also be called directly with ready dependencies, without
 * any provider.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel;

import co.cytero.common.patterns.Mapper;
import co.cytero.common.presentation.models.PresentationPurchaseStatus;
import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscriptionInfo;
import co.cytero.videoapp.paywall.domain.interactor.PayWallInteractor;
import co.cytero.videoapp.paywall.presentation.entities.PayWallViewData;
import co.cytero.videoapp.services.purchase.PurchaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayWallViewModelFactory_Factory implements Factory<PayWallViewModelFactory> {
  private final Provider<PayWallInteractor> interactorProvider;

  private final Provider<Mapper<PayWallSubscriptionInfo, PayWallViewData>> payWallMapperProvider;

  private final Provider<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> billingPurchaseStatusMapperProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  public PayWallViewModelFactory_Factory(Provider<PayWallInteractor> interactorProvider,
      Provider<Mapper<PayWallSubscriptionInfo, PayWallViewData>> payWallMapperProvider,
      Provider<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> billingPurchaseStatusMapperProvider,
      Provider<SchedulersSet> schedulersProvider) {
    this.interactorProvider = interactorProvider;
    this.payWallMapperProvider = payWallMapperProvider;
    this.billingPurchaseStatusMapperProvider = billingPurchaseStatusMapperProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public PayWallViewModelFactory get() {
    // The providers are resolved in constructor-parameter order on every call, so each get yields
    // a new PayWallViewModelFactory; any sharing of the dependencies comes from the providers' own
    // scoping.
    return newInstance(interactorProvider.get(), payWallMapperProvider.get(), billingPurchaseStatusMapperProvider.get(), schedulersProvider.get());
  }

  /**
   * Only stores the providers, so no dependency is resolved until get is called.
   */
  public static PayWallViewModelFactory_Factory create(
      Provider<PayWallInteractor> interactorProvider,
      Provider<Mapper<PayWallSubscriptionInfo, PayWallViewData>> payWallMapperProvider,
      Provider<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> billingPurchaseStatusMapperProvider,
      Provider<SchedulersSet> schedulersProvider) {
    return new PayWallViewModelFactory_Factory(interactorProvider, payWallMapperProvider, billingPurchaseStatusMapperProvider, schedulersProvider);
  }

  /**
   * Keeps construction in one place, so get and direct callers build the factory with the same
   * argument order.
   */
  public static PayWallViewModelFactory newInstance(PayWallInteractor interactor,
      Mapper<PayWallSubscriptionInfo, PayWallViewData> payWallMapper,
      Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> billingPurchaseStatusMapper,
      SchedulersSet schedulers) {
    return new PayWallViewModelFactory(interactor, payWallMapper, billingPurchaseStatusMapper, schedulers);
  }
}
