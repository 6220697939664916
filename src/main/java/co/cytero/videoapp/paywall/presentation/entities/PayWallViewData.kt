package co.cytero.videoapp.paywall.presentation.entities

/**
 * Texts of the paywall screen.
 */
data class PayWallViewData(
    val title: String,
    val perks: List<PerkStatus>,
    val priceDescription: String,
    val buyTitle: String
)
