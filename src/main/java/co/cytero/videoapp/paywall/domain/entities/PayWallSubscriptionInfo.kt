package co.cytero.videoapp.paywall.domain.entities

/**
 * Everything the paywall shows: the funnel title, the bundle and its perks (the trial first).
 */
data class PayWallSubscriptionInfo(
    val title: String,
    val subscription: PayWallSubscription,
    val perks: List<Perk>
)
