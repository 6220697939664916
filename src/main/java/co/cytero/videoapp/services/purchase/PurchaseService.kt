/*
 * Defines a purchase contract in which purchaseItem returns nothing, so callers learn its outcome
 * only from the status stream, while synchronizePurchases runs separately as a Completable.
 */
package co.cytero.videoapp.services.purchase

import co.cytero.core.util.ActivityHolder
import io.reactivex.Completable
import io.reactivex.Observable

interface PurchaseService {

    val status: Observable<PurchaseStatus>

    fun purchaseItem(request: PurchaseRequest)

    fun synchronizePurchases(): Completable

    data class PurchaseRequest(
        val activity: ActivityHolder,
        val sku: String,
        val bundleId: String,
        val paymentFrequency: String
    )

    sealed class PurchaseStatus {
        object Initiated : PurchaseStatus()
        object Cancelled : PurchaseStatus()
        /**
         * A completed purchase can still report that its receipt was not synchronized.
         */
        data class Completed(val wasReceiptSynchronized: Boolean) : PurchaseStatus()
        object Failed : PurchaseStatus()
    }
}
