/*
 * Provides the mappers that turn Subscription models into SubscriptionDto entities for the
 * paywall, with the list mapper built around the single-item mapper bound here.
 */
package co.cytero.di.modules.paywall

import co.cytero.common.patterns.Mapper
import co.cytero.core.api.model.Subscription
import co.cytero.di.dependencies.paywall.services.mappers.SubscriptionMapper
import co.cytero.di.dependencies.paywall.services.mappers.SubscriptionsMapper
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object PayWallSubscriptionMappersModule {

    @Provides
    @JvmStatic
    fun provideSubscriptionMapper(): Mapper<Subscription, SubscriptionDto> =
            SubscriptionMapper()

    /**
     * Dagger passes in the unscoped binding above, so each list mapper gets its own
     * SubscriptionMapper.
     */
    @Provides
    @JvmStatic
    fun provideSubscriptionsMapper(
            subscriptionMapper: Mapper<Subscription, SubscriptionDto>
    ): Mapper<List<Subscription>, List<SubscriptionDto>> = SubscriptionsMapper(subscriptionMapper)
}
