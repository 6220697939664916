/*
 * Formats the price of a subscription without a trial from its price and payment frequency, using
 * one string resource.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price

import co.cytero.core.data.platform.StringResources
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription

/**
 * Price of a subscription without a trial, e.g. "$4.99 / monthly".
 */
class FullPriceDescriptionMapper constructor(
    private val stringResources: StringResources,
) : FullPriceMapper {

    override fun map(from: PayWallSubscription): String {
        // price and paymentFrequency fill the resource's arguments in that order.
        return stringResources.getString(R.string.pay_wall_full_price, from.price, from.paymentFrequency)
    }
}
