/*
 * Dagger members injector that sets the subscription repository field of a SubscriptionsFragment.
 * It follows the same pattern as the other injectors here: the provider is stored once, and a
 * static setter does the write. That setter can be called directly when the injector is not
 * needed.
 */
package co.cytero.videoapp.ui.fragment.subscriptions;

import co.cytero.common.data.subscription.ISubscriptionRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionsFragment_MembersInjector implements MembersInjector<SubscriptionsFragment> {
  private final Provider<ISubscriptionRepository> subscriptionRepositoryProvider;

  public SubscriptionsFragment_MembersInjector(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
  }

  public static MembersInjector<SubscriptionsFragment> create(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider) {
    return new SubscriptionsFragment_MembersInjector(subscriptionRepositoryProvider);
  }

  @Override
  public void injectMembers(SubscriptionsFragment instance) {
    // The repository is taken from the provider at injection time, not at construction time, so
    // every call reads a current value from the provider.
    injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
  }

  public static void injectSubscriptionRepository(
      SubscriptionsFragment instance, ISubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }
}
