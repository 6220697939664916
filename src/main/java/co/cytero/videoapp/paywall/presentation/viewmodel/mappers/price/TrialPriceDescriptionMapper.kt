/*
 * Formats a trial price by filling one string resource with the trial's length and unit, followed
 * by the price and the payment frequency.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price

import co.cytero.core.data.platform.StringResources
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription

/**
 * Price of a subscription with a trial, e.g. "7 days free, then $4.99 / monthly".
 */
class TrialPriceDescriptionMapper constructor(
    private val stringResources: StringResources,
) : TrialPriceMapper {

    override fun map(from: PayWallSubscription): String {
        // The argument order must match the placeholders of pay_wall_trial_price.
        return stringResources.getString(
            R.string.pay_wall_trial_price,
            from.trialDuration.duration,
            from.trialDuration.unit,
            from.price,
            from.paymentFrequency
        )
    }
}
