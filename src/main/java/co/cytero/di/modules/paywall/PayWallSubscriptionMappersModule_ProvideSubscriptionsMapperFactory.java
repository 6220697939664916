/*
 * Supplies a list-to-list Mapper from Subscription to SubscriptionDto, built by
 * PayWallSubscriptionMappersModule.provideSubscriptionsMapper from a single-item mapper taken from
 * the graph. Its input type is what
 * PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory produces. Its output type is
 * what PayWallDependenciesModule_ProvideSubscriptionApiFactory asks for.
 */
package co.cytero.di.modules.paywall;

import co.cytero.common.patterns.Mapper;
import co.cytero.core.api.model.Subscription;
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory implements Factory<Mapper<List<Subscription>, List<SubscriptionDto>>> {
  private final Provider<Mapper<Subscription, SubscriptionDto>> subscriptionMapperProvider;

  public PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory(
      Provider<Mapper<Subscription, SubscriptionDto>> subscriptionMapperProvider) {
    this.subscriptionMapperProvider = subscriptionMapperProvider;
  }

  @Override
  public Mapper<List<Subscription>, List<SubscriptionDto>> get() {
    // The single-item mapper is requested again on every get call. This factory caches nothing, so
    // whether the same mapper instance comes back depends on the provider.
    return provideSubscriptionsMapper(subscriptionMapperProvider.get());
  }

  public static PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory create(
      Provider<Mapper<Subscription, SubscriptionDto>> subscriptionMapperProvider) {
    return new PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory(subscriptionMapperProvider);
  }

  public static Mapper<List<Subscription>, List<SubscriptionDto>> provideSubscriptionsMapper(
      Mapper<Subscription, SubscriptionDto> subscriptionMapper) {
    return Preconditions.checkNotNullFromProvides(
        PayWallSubscriptionMappersModule.provideSubscriptionsMapper(subscriptionMapper));
  }
}
