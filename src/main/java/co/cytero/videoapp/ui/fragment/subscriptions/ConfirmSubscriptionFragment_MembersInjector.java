/*
 * Dagger members injector that fills five fields of a ConfirmSubscriptionFragment: the purchase
 * service, subscription repository, remote config, scheduler set and purchase-status mapper. The
 * five providers are stored once, when the injector is built, and are reused on every
 * injectMembers call. Each call asks every provider for a value and passes it to a matching static
 * setter, which writes the field. The static setters can also be called on their own to set one
 * field, for example from a test, without building the injector.
 */
package co.cytero.videoapp.ui.fragment.subscriptions;

import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.common.patterns.Mapper;
import co.cytero.common.presentation.models.PresentationPurchaseStatus;
import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.services.purchase.PurchaseService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfirmSubscriptionFragment_MembersInjector implements MembersInjector<ConfirmSubscriptionFragment> {
  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<ISubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<IRemoteConfig> remoteConfigProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  /**
   * Supplies the mapper that turns a PurchaseService.PurchaseStatus into the
   * PresentationPurchaseStatus the fragment works with.
   */
  private final Provider<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> purchaseStatusMapperProvider;

  public ConfirmSubscriptionFragment_MembersInjector(
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<IRemoteConfig> remoteConfigProvider, Provider<SchedulersSet> schedulersProvider,
      Provider<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> purchaseStatusMapperProvider) {
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.schedulersProvider = schedulersProvider;
    this.purchaseStatusMapperProvider = purchaseStatusMapperProvider;
  }

  /**
   * Static factory that does the same as the constructor but returns the MembersInjector interface
   * type, so callers do not depend on this concrete class.
   */
  public static MembersInjector<ConfirmSubscriptionFragment> create(
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<IRemoteConfig> remoteConfigProvider, Provider<SchedulersSet> schedulersProvider,
      Provider<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> purchaseStatusMapperProvider) {
    return new ConfirmSubscriptionFragment_MembersInjector(
        purchaseServiceProvider,
        subscriptionRepositoryProvider,
        remoteConfigProvider,
        schedulersProvider,
        purchaseStatusMapperProvider);
  }

  @Override
  public void injectMembers(ConfirmSubscriptionFragment instance) {
    // Each call to get() here runs once per injection, in this fixed order. Whether the same
    // object comes back each time depends on how the provider is bound. If one get() throws, the
    // fields after it stay unset.
    injectPurchaseService(instance, purchaseServiceProvider.get());
    injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectSchedulers(instance, schedulersProvider.get());
    injectPurchaseStatusMapper(instance, purchaseStatusMapperProvider.get());
  }

  public static void injectPurchaseService(
      ConfirmSubscriptionFragment instance, PurchaseService purchaseService) {
    // The field is assigned directly from another class, so the fragment must not declare it
    // private. The class sits in the fragment's package, so package access is enough.
    instance.purchaseService = purchaseService;
  }

  public static void injectSubscriptionRepository(
      ConfirmSubscriptionFragment instance, ISubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }

  public static void injectRemoteConfig(
      ConfirmSubscriptionFragment instance, IRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectSchedulers(
      ConfirmSubscriptionFragment instance, SchedulersSet schedulers) {
    instance.schedulers = schedulers;
  }

  public static void injectPurchaseStatusMapper(
      ConfirmSubscriptionFragment instance,
      Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> purchaseStatusMapper) {
    instance.purchaseStatusMapper = purchaseStatusMapper;
  }
}
