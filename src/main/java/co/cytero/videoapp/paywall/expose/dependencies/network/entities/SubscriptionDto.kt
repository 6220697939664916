package co.cytero.videoapp.paywall.expose.dependencies.network.entities

/**
 * A bundle as the paywall receives it from the app; text fields are never null.
 */
data class SubscriptionDto(
    val id: String,
    val productId: String,
    val title: String,
    val description: String,
    val price: String,
    val annualPrice: String,
    val trialDuration: Int,
    val trialDurationUnit: String,
    val planType: String,
    val paymentFrequency: String
)
