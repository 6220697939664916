/*
 * Reports the start and the success of a purchase to a Tracker by copying fields of a
 * BillingPurchasesStatus into an Event.
 */
package co.cytero.core.analytics

import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.tracker.Tracker
import co.cytero.core.billing.BillingPurchasesStatus

interface PurchaseAnalytics {
    fun trackPurchaseInitiated(status: BillingPurchasesStatus.Initiated)
    fun trackPurchaseSuccess(status: BillingPurchasesStatus.Success.Purchased)

    /**
     * The payment frequency of the status is reported as the event's payment plan.
     */
    class Impl(private val tracker: Tracker) : PurchaseAnalytics {
        // Initiated and Purchased pass the same four fields in the same order: bundle id, payment
        // frequency, currency and price. Only the event type differs.
        override fun trackPurchaseInitiated(status: BillingPurchasesStatus.Initiated) {
            tracker.trackEvent(
                Event.PurchaseInitiated(
                    status.bundleId,
                    status.paymentFrequency,
                    status.currency,
                    status.price
                )
            )
        }

        override fun trackPurchaseSuccess(status: BillingPurchasesStatus.Success.Purchased) {
            tracker.trackEvent(
                Event.PurchaseSuccess(
                    status.bundleId,
                    status.paymentFrequency,
                    status.currency,
                    status.price
                )
            )
        }
    }
}
