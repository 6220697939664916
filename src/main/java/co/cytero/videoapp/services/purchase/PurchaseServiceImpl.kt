/*
 * Connects the store billing flow to the backend subscription service. The init block listens to
 * billing.purchaseStatus and re-emits Initiated, Failed and Cancelled on the status subject. For
 * the latest successful purchase, it submits a receipt and emits Completed with whether the
 * backend accepted it. synchronizePurchases pairs the store's current purchases with known
 * bundles, then submits each one. Both paths share submitReceiptRequest, which acknowledges the
 * purchase and notifies the lock icon service after the backend accepts it.
 */
package co.cytero.videoapp.services.purchase

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.core.analytics.PurchaseAnalytics
import co.cytero.core.api.model.Subscription
import co.cytero.core.api.model.request.GatewayData
import co.cytero.core.api.model.request.ReceiptRequest
import co.cytero.core.api.model.response.SubscribeResponse
import co.cytero.core.billing.Billing
import co.cytero.core.billing.BillingPurchasesStatus
import co.cytero.core.billing.PurchaseData
import co.cytero.core.data.video.LockIconEnabledService
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import java.io.PrintWriter
import java.io.StringWriter
import tv.powr.logger.Log

class PurchaseServiceImpl(
    private val subscriptionRepository: ISubscriptionRepository,
    private val billing: Billing,
    private val disposables: GlobalDisposable,
    private val lockIconEnabledService: LockIconEnabledService,
    analytics: PurchaseAnalytics
) : PurchaseService {

    /**
     * A PublishSubject replays nothing, so observers only receive statuses emitted after they
     * subscribe.
     */
    override val status = PublishSubject.create<PurchaseService.PurchaseStatus>()

    internal data class SyncPurchaseRequest(
        val data: PurchaseData,
        val bundleId: String,
        val planType: String
    ) {
        fun toReceiptRequest() = ReceiptRequest(
            bundleId,
            planType,
            GatewayData.from(data)
        )
    }

    init {
        // doOnNext runs before the subscriber, so Initiated reaches status before analytics tracks
        // it.
        disposables += billing.purchaseStatus
            .ofType(BillingPurchasesStatus.Initiated::class.java)
            .doOnNext { status.onNext(PurchaseService.PurchaseStatus.Initiated) }
            .subscribeNoErrors(analytics::trackPurchaseInitiated)

        disposables += billing.purchaseStatus
            .ofType(BillingPurchasesStatus.Success.Purchased::class.java)
            .subscribeNoErrors(analytics::trackPurchaseSuccess)

        disposables += billing.purchaseStatus
            .ofType(BillingPurchasesStatus.Failed::class.java)
            .subscribeNoErrors {
                status.onNext(PurchaseService.PurchaseStatus.Failed)
            }

        disposables += billing.purchaseStatus
            .ofType(BillingPurchasesStatus.Cancelled::class.java)
            .subscribeNoErrors {
                status.onNext(PurchaseService.PurchaseStatus.Cancelled)
            }

        // This also matches Purchased and any other Success subtype. switchMap disposes a pending
        // submit when a newer Success arrives, so only the latest one emits Completed. Submit
        // errors become false, which keeps this stream alive after a backend failure.
        disposables += billing.purchaseStatus
            .ofType(BillingPurchasesStatus.Success::class.java)
            .switchMap { updateStatus ->
                submitReceiptRequest(SyncPurchaseRequest(updateStatus.data, updateStatus.bundleId, updateStatus.paymentFrequency))
                    .map { true }
                    .onErrorReturn { false }
                    .toObservable()
            }
            .subscribeNoErrors {
                status.onNext(PurchaseService.PurchaseStatus.Completed(it))
            }
    }

    override fun synchronizePurchases(): Completable {
        // The returned Completable always finishes by running lockIconEnabledService.update(),
        // even if synchronization failed, because onErrorComplete turns failures into completion
        // first.
        return buildReceiptsToSynchronize()
            .flatMapCompletable { receiptRequests ->
                if (receiptRequests.isEmpty()) {
                    Completable.complete()
                } else {
                    // Completable.merge subscribes to every submit at once. Each error is mapped
                    // to Unit, so one rejected receipt neither cancels nor fails the others.
                    Completable.merge(receiptRequests.map { request ->
                        submitReceiptRequest(request)
                            .map { Unit }
                            .onErrorReturn { Unit }
                            .ignoreElement()
                    })
                }
            }
            .doOnError {
                // Errors in individual submits are swallowed above, so this only logs failures
                // from fetching purchases or bundles.
                Log.log(
                    Log.ERROR, Log.Field.message to "Purchases synchronization failed",
                    "stacktrace" to StringWriter().apply {
                        // The trace is printed into the StringWriter, and flush pushes any
                        // buffered text into it before toString reads it.
                        PrintWriter(this).let { writer ->
                            it.printStackTrace(writer)
                            writer.flush()
                        }
                    }.toString()
                )
            }
            .onErrorComplete()
            .andThen(lockIconEnabledService.update())
    }

    override fun purchaseItem(request: PurchaseService.PurchaseRequest) {
        // Nothing is returned here; the outcome arrives later through billing.purchaseStatus,
        // which the init block handles.
        billing.purchase(request)
    }

    // Pairs each purchase with the bundle of the same product id; purchases without a matching plan are skipped
    private fun buildReceiptsToSynchronize(): Single<List<SyncPurchaseRequest>> {
        // zip waits for both sources, and an error in either fails the whole Single.
        return Single.zip(
            billing.getPurchases(),
            subscriptionRepository.bundles,
            BiFunction<List<PurchaseData>, List<Subscription>, List<SyncPurchaseRequest>> { purchases, bundles ->
                val bundlesProductIdMap = bundles.associateBy({ it.productId }, { it })
                purchases.mapNotNull {
                    // A matched bundle with a null paymentFrequency is skipped as well.
                    bundlesProductIdMap[it.sku]?.paymentFrequency?.let { planType ->
                        SyncPurchaseRequest(it, bundlesProductIdMap[it.sku]!!.id, planType)
                    }
                }
            }
        )
    }

    private fun submitReceiptRequest(request: SyncPurchaseRequest): Single<SubscribeResponse> {
        return subscriptionRepository.subscribe(request.toReceiptRequest())
            .doOnSuccess {
                // Acknowledgement happens only after the backend accepts the receipt, so a
                // purchase that fails to sync stays unacknowledged.
                if (!request.data.isAcknowledged) {
                    billing.acknowledgePurchase(request.data.token)
                }
            }
            .doOnSuccess {
                // This runs for every accepted receipt, including ones submitted during
                // synchronizePurchases.
                lockIconEnabledService.notifyBundlePurchased()
                Log.d { "Purchase has been synchronized: ${request.bundleId}" }
            }
            .doOnError {
                Log.log(
                    Log.ERROR, Log.Field.message to "Purchase synchronization failed: ${request.bundleId}",
                    "stacktrace" to StringWriter().apply {
                        PrintWriter(this).let { writer ->
                            it.printStackTrace(writer)
                            writer.flush()
                        }
                    }.toString()
                )
            }
    }
}
