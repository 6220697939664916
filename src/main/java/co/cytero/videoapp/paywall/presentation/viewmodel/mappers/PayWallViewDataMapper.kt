/*
 * Builds the screen texts from subscription info by handing each part to its own mapper. Perks go
 * to perksMapper, the subscription goes to both the price and the buy-title mappers, and the title
 * passes through unchanged.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscriptionInfo
import co.cytero.videoapp.paywall.domain.entities.Perk
import co.cytero.videoapp.paywall.presentation.entities.PayWallViewData
import co.cytero.videoapp.paywall.presentation.entities.PerkStatus

/**
 * Mapper for the texts of the paywall screen.
 */
class PayWallViewDataMapper constructor(
    private val perksMapper: Mapper<List<Perk>, List<PerkStatus>>,
    private val priceDescriptionMapper: Mapper<PayWallSubscription, String>,
    private val buyTitleMapper: Mapper<PayWallSubscription, String>,
) : Mapper<PayWallSubscriptionInfo, PayWallViewData> {

    override fun map(from: PayWallSubscriptionInfo): PayWallViewData {
        // orEmpty turns a null mapper result into an empty list or string, so the view data never
        // holds null.
        return PayWallViewData(
            from.title,
            perksMapper.map(from.perks).orEmpty(),
            priceDescriptionMapper.map(from.subscription).orEmpty(),
            buyTitleMapper.map(from.subscription).orEmpty()
        )
    }
}
