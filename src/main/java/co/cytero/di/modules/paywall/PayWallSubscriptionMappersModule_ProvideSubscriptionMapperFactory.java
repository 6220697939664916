/*
 * Supplies the single-item Mapper from Subscription to SubscriptionDto, which needs no inputs. The
 * factory is therefore stateless, and create hands out one shared instance from a lazily
 * initialized holder. Each get call still invokes
 * PayWallSubscriptionMappersModule.provideSubscriptionMapper, and a null result throws a
 * NullPointerException.
 */
package co.cytero.di.modules.paywall;

import co.cytero.common.patterns.Mapper;
import co.cytero.core.api.model.Subscription;
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory implements Factory<Mapper<Subscription, SubscriptionDto>> {
  @Override
  public Mapper<Subscription, SubscriptionDto> get() {
    return provideSubscriptionMapper();
  }

  public static PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Mapper<Subscription, SubscriptionDto> provideSubscriptionMapper() {
    return Preconditions.checkNotNullFromProvides(
        PayWallSubscriptionMappersModule.provideSubscriptionMapper());
  }

  private static final class InstanceHolder {
    private static final PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory INSTANCE = new PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory();
  }
}
