/*
 * Declares a billing contract where purchase returns nothing, so outcomes surface only through
 * purchaseStatus or a later getPurchases.
 */
package co.cytero.core.billing

import co.cytero.videoapp.services.purchase.PurchaseService
import io.reactivex.Observable
import io.reactivex.Single

interface Billing {

    val purchaseStatus: Observable<BillingPurchasesStatus>

    fun getPurchases(): Single<List<PurchaseData>>

    fun purchase(request: PurchaseService.PurchaseRequest)

    fun acknowledgePurchase(token: String)
}
