/*
 * Supplies the services the paywall feature depends on. One is a subscription API built from the
 * subscription repository, the list mapper from PayWallSubscriptionMappersModule and the
 * schedulers. The other is a funnel provider taken from the DataProvider singleton. Neither
 * provider is scoped, so each injection makes a new instance.
 */
package co.cytero.di.modules.paywall

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.common.patterns.Mapper
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.api.model.Subscription
import co.cytero.di.dependencies.paywall.services.FunnelProviderImpl
import co.cytero.di.dependencies.paywall.services.SubscriptionApiImpl
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module(includes = [PayWallSubscriptionMappersModule::class])
object PayWallDependenciesModule {

    @Provides
    @JvmStatic
    fun provideSubscriptionApi(
            subscriptionsRepo: ISubscriptionRepository,
            subscriptionsMapper: Mapper<List<Subscription>, List<SubscriptionDto>>,
            schedulers: SchedulersSet
    ): ExternalSubscriptionApi = SubscriptionApiImpl(
            subscriptionsRepo,
            subscriptionsMapper,
            schedulers)

    @Provides
    @JvmStatic
    fun provideFunnelService(): ExternalFunnelProvider {
        // The funnel is read at injection time, so it must already be set on DataProvider's
        // consumer. If it is still null, injection fails with IllegalStateException.
        val funnel = DataProvider.getInstance().consumer.funnel
                ?: throw IllegalStateException("Funnel should be initialized")

        return FunnelProviderImpl(funnel)
    }
}
