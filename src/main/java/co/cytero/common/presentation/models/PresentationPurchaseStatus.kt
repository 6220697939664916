package co.cytero.common.presentation.models

/**
 * Purchase status indicates the current status of an app purchase procedure: started, completed, error, cancelled
 */
sealed class PresentationPurchaseStatus {
    object Initiated : PresentationPurchaseStatus()
    object Cancelled : PresentationPurchaseStatus()
    /**
     * The message travels with the status so observers can show it without another lookup.
     */
    class Completed(val message: String) : PresentationPurchaseStatus()
    class Failed(val message: String) : PresentationPurchaseStatus()
}
