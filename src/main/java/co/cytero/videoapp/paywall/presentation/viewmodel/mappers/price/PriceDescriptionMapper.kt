/*
 * Chooses the price text for a subscription by delegating to one of two injected mappers. The
 * trial mapper is used when the trial duration unit is non-empty, and the full-price mapper
 * otherwise.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price

import co.cytero.common.patterns.Mapper
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription

/**
 * Both aliases name the same Mapper type, so they only label the constructor arguments; passing
 * them in swapped order still compiles.
 */
typealias FullPriceMapper = Mapper<PayWallSubscription, String>
typealias TrialPriceMapper = Mapper<PayWallSubscription, String>

/**
 * Formatter for price.
 */
class PriceDescriptionMapper constructor(
    private val trialMapper: TrialPriceMapper,
    private val fullPriceMapper: FullPriceMapper,
) : Mapper<PayWallSubscription, String> {

    override fun map(from: PayWallSubscription): String {
        return if (from.trialDuration.unit.isNotEmpty()) {
            trialMapper.map(from).orEmpty()
        } else {
            fullPriceMapper.map(from).orEmpty()
        }
    }
}
