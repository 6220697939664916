package co.cytero.di.dependencies.paywall.services.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.core.api.model.Subscription
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto

/**
 * Maps each subscription with the single-item mapper, dropping those it cannot map.
 */
class SubscriptionsMapper(
    private val subscriptionMapper: Mapper<Subscription, SubscriptionDto>
) : Mapper<List<Subscription>, List<SubscriptionDto>> {

    override fun map(from: List<Subscription>): List<SubscriptionDto> =
        from.mapNotNull { subscriptionMapper.map(it) }
}
