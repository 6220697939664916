/*
 * Dagger members injector that gives a ManageSubscriptionsFragment its subscription repository.
 * The provider is kept from construction, and each injectMembers call takes one value from it and
 * writes it through the static setter. The setter can also be used on its own.
 */
package co.cytero.videoapp.ui.fragment.subscriptions;

import co.cytero.common.data.subscription.ISubscriptionRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManageSubscriptionsFragment_MembersInjector implements MembersInjector<ManageSubscriptionsFragment> {
  private final Provider<ISubscriptionRepository> subscriptionRepositoryProvider;

  public ManageSubscriptionsFragment_MembersInjector(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
  }

  public static MembersInjector<ManageSubscriptionsFragment> create(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider) {
    return new ManageSubscriptionsFragment_MembersInjector(subscriptionRepositoryProvider);
  }

  @Override
  public void injectMembers(ManageSubscriptionsFragment instance) {
    // The provider is asked once per injection, so injecting the same fragment twice replaces the
    // field with whatever the provider returns the second time.
    injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
  }

  public static void injectSubscriptionRepository(
      ManageSubscriptionsFragment instance, ISubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }
}
