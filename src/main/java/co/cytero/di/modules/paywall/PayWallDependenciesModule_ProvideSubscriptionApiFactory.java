/*
 * Supplies the ExternalSubscriptionApi by combining three graph dependencies: a subscription
 * repository, a mapper from Subscription lists to SubscriptionDto lists, and a scheduler set. Each
 * get call resolves all three providers and hands them to
 * PayWallDependenciesModule.provideSubscriptionApi. A null result from that method raises a
 * NullPointerException instead of being returned.
 */
package co.cytero.di.modules.paywall;

import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.common.patterns.Mapper;
import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.api.model.Subscription;
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi;
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class PayWallDependenciesModule_ProvideSubscriptionApiFactory implements Factory<ExternalSubscriptionApi> {
  private final Provider<ISubscriptionRepository> subscriptionsRepoProvider;

  /**
   * The mapper works on whole lists. Its type matches what
   * PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory produces, not the
   * single-item mapper.
   */
  private final Provider<Mapper<List<Subscription>, List<SubscriptionDto>>> subscriptionsMapperProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  public PayWallDependenciesModule_ProvideSubscriptionApiFactory(
      Provider<ISubscriptionRepository> subscriptionsRepoProvider,
      Provider<Mapper<List<Subscription>, List<SubscriptionDto>>> subscriptionsMapperProvider,
      Provider<SchedulersSet> schedulersProvider) {
    this.subscriptionsRepoProvider = subscriptionsRepoProvider;
    this.subscriptionsMapperProvider = subscriptionsMapperProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public ExternalSubscriptionApi get() {
    // The three providers are read left to right on every call. Nothing is cached, so each get
    // call requests a new set of dependencies and invokes the module method again.
    return provideSubscriptionApi(subscriptionsRepoProvider.get(),
        subscriptionsMapperProvider.get(), schedulersProvider.get());
  }

  public static PayWallDependenciesModule_ProvideSubscriptionApiFactory create(
      Provider<ISubscriptionRepository> subscriptionsRepoProvider,
      Provider<Mapper<List<Subscription>, List<SubscriptionDto>>> subscriptionsMapperProvider,
      Provider<SchedulersSet> schedulersProvider) {
    return new PayWallDependenciesModule_ProvideSubscriptionApiFactory(subscriptionsRepoProvider, subscriptionsMapperProvider, schedulersProvider);
  }

  public static ExternalSubscriptionApi provideSubscriptionApi(
      ISubscriptionRepository subscriptionsRepo,
      Mapper<List<Subscription>, List<SubscriptionDto>> subscriptionsMapper,
      SchedulersSet schedulers) {
    return Preconditions.checkNotNullFromProvides(PayWallDependenciesModule.provideSubscriptionApi(subscriptionsRepo, subscriptionsMapper, schedulers));
  }
}
