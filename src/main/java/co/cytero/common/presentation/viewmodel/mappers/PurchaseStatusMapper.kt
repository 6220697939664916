/*
 * Maps each PurchaseService.PurchaseStatus to its PresentationPurchaseStatus in one exhaustive
 * when. Only Completed and Failed carry a text, which is looked up through StringResources at
 * mapping time.
 */
package co.cytero.common.presentation.viewmodel.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.core.data.platform.StringResources
import co.cytero.videoapp.R
import co.cytero.videoapp.services.purchase.PurchaseService

/**
 * Turns a purchase status into what a screen shows, with the message for the final outcomes.
 */
class PurchaseStatusMapper(
    private val stringResources: StringResources
) : Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> {

    /**
     * Initiated and Cancelled map without a message, and Failed always gets the same generic text.
     * For example, Completed with wasReceiptSynchronized false gives Completed with the
     * purchase_completed_not_synchronized string.
     */
    override fun map(from: PurchaseService.PurchaseStatus): PresentationPurchaseStatus =
        when (from) {
            PurchaseService.PurchaseStatus.Initiated -> PresentationPurchaseStatus.Initiated
            PurchaseService.PurchaseStatus.Cancelled -> PresentationPurchaseStatus.Cancelled
            // A purchase whose receipt the server has not taken yet is still completed, but the
            // user is told that access may come later.
            is PurchaseService.PurchaseStatus.Completed -> PresentationPurchaseStatus.Completed(
                stringResources.getString(
                    if (from.wasReceiptSynchronized) R.string.purchase_completed
                    else R.string.purchase_completed_not_synchronized
                )
            )
            PurchaseService.PurchaseStatus.Failed ->
                PresentationPurchaseStatus.Failed(stringResources.getString(R.string.purchase_failed))
        }
}
