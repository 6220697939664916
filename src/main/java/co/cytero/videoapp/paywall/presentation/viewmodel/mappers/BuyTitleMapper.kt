/*
 * Picks the subscribe-button label for a paywall subscription. It returns the with-trial string
 * when the subscription's trial duration has a non-empty unit, and the no-trial string otherwise.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.core.data.platform.StringResources
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription

/**
 * Mapper for buy button label.
 */
class BuyTitleMapper constructor(
    private val stringResources: StringResources,
) : Mapper<PayWallSubscription, String> {

    override fun map(from: PayWallSubscription): String {
        // A non-empty trial unit is the only test for a trial here; the trial's length is not
        // checked.
        return if (from.trialDuration.unit.isNotEmpty()) {
            stringResources.getString(R.string.pay_wall_subscribe_with_trial_button)
        } else {
            stringResources.getString(R.string.pay_wall_subscribe_no_trial_button)
        }
    }
}
