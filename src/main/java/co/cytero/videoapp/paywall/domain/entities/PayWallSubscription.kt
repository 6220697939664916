/*
 * Holds the sold bundle's store sku, texts, prices and plan data, with its trial given as a
 * duration plus a unit; the unit decides whether a trial exists.
 */
package co.cytero.videoapp.paywall.domain.entities

/**
 * The bundle the paywall sells. A trial has a non-empty unit; without a trial the unit is empty.
 */
data class PayWallSubscription(
    val id: String,
    val sku: String,
    val title: String,
    val description: String,
    val price: String,
    val annualPrice: String,
    val trialDuration: TrialDuration,
    val planType: String,
    val paymentFrequency: String
) {

    data class TrialDuration(val duration: Int, val unit: String)
}
