/*
 * Converts a single API Subscription into the paywall's SubscriptionDto, field by field.
 */
package co.cytero.di.dependencies.paywall.services.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.core.api.model.Subscription
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto

class SubscriptionMapper : Mapper<Subscription, SubscriptionDto> {
    /**
     * The arguments are positional, so their order must match the SubscriptionDto constructor.
     * Nullable text fields become empty strings.
     */
    override fun map(from: Subscription) = SubscriptionDto(
        from.id,
        from.productId,
        from.title,
        from.description.orEmpty(),
        from.price.orEmpty(),
        from.annualPrice.orEmpty(),
        from.trialDuration,
        from.trialDurationUnit.orEmpty(),
        from.planType,
        from.paymentFrequency.orEmpty()
    )
}
