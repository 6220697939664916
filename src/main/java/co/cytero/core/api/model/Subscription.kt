/*
 * A plain value class. PLAN_ONE_TIME and FREQ_ONE_TIME hold the same string but belong to
 * different fields, planType and paymentFrequency, so each field should be compared with its own
 * constant.
 */
package co.cytero.core.api.model

import java.io.Serializable

/**
 * A bundle that can be bought, built by SubscriptionDeserializer. planType says how the price is
 * shown (one of the PLAN_ values) and paymentFrequency how it is billed (FREQ_ONE_TIME is bought
 * once, any other value is a store subscription).
 */
data class Subscription(
        val id: String,
        val productId: String,
        val title: String,
        val description: String?,
        val price: String?,
        val annualPrice: String?,
        val trialDuration: Int,
        val trialDurationUnit: String?,
        val planType: String,
        val paymentFrequency: String,
        val channels: Array<String>?
) : Serializable {

    companion object {
        const val PLAN_MONTHLY = "monthly"
        const val PLAN_ANNUAL = "annual"
        const val PLAN_ONE_TIME = "oneTime"

        const val FREQ_ONE_TIME = "oneTime"
    }
}
