/*
 * Holds the purchased subscriptions list, which is null when absent.
 */
package co.cytero.core.api.model.response

import co.cytero.core.api.model.PurchasedSubscription

data class PurchasedBundlesResponse(
    val items: List<PurchasedSubscription>?
)
