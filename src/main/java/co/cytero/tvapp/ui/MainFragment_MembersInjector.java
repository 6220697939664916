/*
 * Sets the ConsumerProvider field of a MainFragment from a Provider. injectMembers fetches one
 * value per call and hands it to the static setter, which writes the package-visible field
 * directly.
 */
package co.cytero.tvapp.ui;

import co.cytero.core.data.ConsumerProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  private final Provider<ConsumerProvider> consumerProvider;

  public MainFragment_MembersInjector(Provider<ConsumerProvider> consumerProvider) {
    this.consumerProvider = consumerProvider;
  }

  public static MembersInjector<MainFragment> create(
      Provider<ConsumerProvider> consumerProvider) {
    return new MainFragment_MembersInjector(consumerProvider);
  }

  /**
   * A new get() runs on each injection, so the provider's scope decides whether fragments share
   * one instance.
   */
  @Override
  public void injectMembers(MainFragment instance) {
    injectConsumerProvider(instance, consumerProvider.get());
  }

  public static void injectConsumerProvider(MainFragment instance,
      ConsumerProvider consumerProvider) {
    instance.consumerProvider = consumerProvider;
  }
}
