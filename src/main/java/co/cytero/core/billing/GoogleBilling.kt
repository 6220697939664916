/*
 * Wraps the Play Billing client in RxJava streams so callers can start purchases, list owned items
 * and acknowledge them. Connection state lives in a BehaviorSubject fed by the client's state
 * listener, and a reconnect loop built in init keeps restarting the connection. Purchase requests
 * pass through a subject, are paired with the current connection state, and either restore an item
 * already owned or look up SKU details and open the Play purchase screen. The final outcome
 * arrives later in the update listener and is matched against the latest request and SKU details
 * before a Success status goes out on purchaseStatus.
 */
package co.cytero.core.billing

import android.content.Context

import co.cytero.core.api.model.Subscription
import co.cytero.core.util.DPLog
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.services.purchase.PurchaseService.PurchaseRequest

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * Every subscription made in init is added to the shared disposables, so the pipelines live as
 * long as that container does, not as long as this object.
 */
class GoogleBilling(context: Context, private val disposables: GlobalDisposable) : Billing {

    /**
     * The reconnect loop in init pushes Connecting as soon as it subscribes, so this subject
     * already holds a value before the request pipeline reads it with withLatestFrom.
     */
    private val billingState = BehaviorSubject.create<BillingState>()
    /**
     * Read by two pipelines: the switchMap that starts a purchase, and the success pipeline, which
     * keeps the most recent request for matching.
     */
    private val request = PublishSubject.create<PurchaseRequest>()

    /**
     * Only buyPurchase emits here. Until a first buy flow has run, withLatestFrom in the success
     * pipeline drops every completed purchase.
     */
    private val skuDetails = PublishSubject.create<SkuDetails>()
    private val successPurchases = PublishSubject.create<List<Purchase>>()

    /**
     * A PublishSubject, so a subscriber receives no statuses emitted before it subscribed.
     */
    override val purchaseStatus = PublishSubject.create<BillingPurchasesStatus>()

    /**
     * Only USER_CANCELED, OK and SERVICE_DISCONNECTED get their own handling. Every other response
     * code is logged and reported as Generic.
     */
    private val purchaseUpdateListener = PurchasesUpdatedListener { result, purchases ->
        when (result.responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> purchaseStatus.onNext(BillingPurchasesStatus.Cancelled)
            // Null purchases become an empty list, which then matches nothing and yields no
            // Success status.
            BillingClient.BillingResponseCode.OK -> successPurchases.onNext(purchases ?: emptyList())
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> purchaseStatus.onNext(
                BillingPurchasesStatus.Failed.Disconnected
            )
            else -> {
                DPLog.et(
                    TAG,
                    "onPurchasesUpdated: ${result.debugMessage} responseCode: ${result.responseCode}, purchases: $purchases"
                )
                purchaseStatus.onNext(BillingPurchasesStatus.Failed.Generic)
            }
        }
    }

    private val billingStateListener = object : BillingClientStateListener {

        override fun onBillingSetupFinished(result: BillingResult) {
            // Setup that ends with any code other than OK becomes Error, not Disconnected. The
            // reconnect filter passes only Disconnected, so a failed setup is not retried.
            val responseCode = if (BillingClient.BillingResponseCode.OK == result.responseCode) {
                BillingState.Connected
            } else {
                BillingState.Error
            }
            billingState.onNext(responseCode)
        }

        override fun onBillingServiceDisconnected() {
            billingState.onNext(BillingState.Disconnected)
        }

    }

    /**
     * Built eagerly at construction. All purchase outcomes reach purchaseUpdateListener, not the
     * callers of launchBillingFlow.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(purchaseUpdateListener)
        .enablePendingPurchases()
        .build()

    init {
        // Connects at start and reconnects 10 s after each disconnect, at most 10 attempts in total
        disposables += billingState
            .distinctUntilChanged()
            .filter { it == BillingState.Disconnected }
            .delay(10, TimeUnit.SECONDS)
            .startWith(BillingState.Disconnected)
            .take(10)
            .subscribeNoErrors {
                // Connecting is set before startConnection so that getPurchases waits for the
                // setup result. Because of distinctUntilChanged, each change back to Disconnected
                // schedules a new attempt. For example, the initial startWith value gives attempt
                // 1, and a drop a minute later gives attempt 2 ten seconds after it.
                billingState.onNext(BillingState.Connecting)
                billingClient.startConnection(billingStateListener)
            }

        // The state is sampled when the request arrives. switchMap drops a still-running
        // makePurchase when a newer request comes, so only the newest request's status is
        // published.
        disposables += request
            .withLatestFrom(billingState) { request, state -> request to state }
            .switchMap { (request, state) ->
                when (state) {
                    // Only BillingError.Disconnected maps to Failed.Disconnected. Any other error,
                    // including BillingError.Failed, becomes Failed.Generic.
                    BillingState.Connected ->
                        makePurchase(request).onErrorReturn {
                            if (it is BillingError.Disconnected) BillingPurchasesStatus.Failed.Disconnected else BillingPurchasesStatus.Failed.Generic
                        }
                    else -> Observable.just<BillingPurchasesStatus>(BillingPurchasesStatus.Failed.Disconnected)
                }
            }
            .subscribeNoErrors(purchaseStatus)

        // Fires on each OK purchase update, pairing it with the last SKU details and the last
        // request.
        disposables += successPurchases
            .withLatestFrom(skuDetails, request) { purchaseList, details, request ->
                Triple(
                    purchaseList,
                    details,
                    request
                )
            }
            .subscribeNoErrors { (purchaseList, details, request) ->
                val purchase =
                    purchaseList.firstOrNull { it.skus.contains(request.sku) && details.sku == request.sku }

                // A Success is published only when a purchase holds the requested SKU and the
                // cached details are for that same SKU. Otherwise nothing is emitted for this
                // update. The price is micros over one million, so 4_990_000 gives 4.99.
                if (purchase != null) {
                    purchaseStatus.onNext(
                        BillingPurchasesStatus.Success.Purchased(
                            purchase.mapToPurchaseData(),
                            details.priceAmountMicros / 1_000_000.toDouble(),
                            details.priceCurrencyCode,
                            request.bundleId,
                            request.paymentFrequency
                        )
                    )
                }
            }
    }

    /**
     * Returns at once. The result arrives only through purchaseStatus.
     */
    override fun purchase(request: PurchaseRequest) {
        this.request.onNext(request)
    }

    /**
     * Skips Connecting and takes the first settled state. Connected runs both queries, while
     * Disconnected or Error fails with BillingError.Disconnected.
     */
    override fun getPurchases(): Single<List<PurchaseData>> {
        return billingState
            .filter { state -> state != BillingState.Connecting }
            .map { it == BillingState.Connected }
            .take(1)
            .single(false)
            .flatMap { connected ->
                if (!connected) {
                    return@flatMap Single.error<List<PurchaseData>>(BillingError.Disconnected)
                }

                // Fails if either query fails. On success, subscriptions come first in the list,
                // followed by one-time items.
                return@flatMap Single.zip(
                    queryPurchase(BillingClient.SkuType.SUBS),
                    queryPurchase(BillingClient.SkuType.INAPP),
                    BiFunction<List<PurchaseData>, List<PurchaseData>, List<PurchaseData>> { subs, inApps -> subs + inApps }
                )
            }
    }

    /**
     * The result is only logged. No status is emitted, so callers cannot observe whether the
     * acknowledgment failed.
     */
    override fun acknowledgePurchase(token: String) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(token)
            .build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            val responseCode = billingResult.responseCode
            DPLog.dt(TAG, "acknowledgePurchase, response code: $responseCode")
        }
    }

    /**
     * Checks owned items of the type implied by the payment frequency. An owned item with the same
     * SKU is reported as Restored without opening the purchase screen.
     */
    private fun makePurchase(request: PurchaseRequest): Observable<BillingPurchasesStatus> {
        val skuType = getItemType(request.paymentFrequency)
        return queryPurchase(skuType)
            .flatMap { purchases ->
                purchases.find { it.sku == request.sku }
                    ?.let { restorePurchase(request, it) }
                    ?: buyPurchase(skuType, request)
            }.toObservable()
    }

    private fun buyPurchase(
        skuType: String,
        request: PurchaseRequest
    ): Single<BillingPurchasesStatus> {
        // The details are pushed before the flow launches, so the success pipeline has them when
        // the listener reports the purchase.
        return getSkuDetails(skuType, request.sku)
            .doOnSuccess { skuDetails.onNext(it) }
            .flatMap { details ->
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(request.bundleId)
                    .setSkuDetails(details)
                    .build()
                DPLog.dt(TAG, "purchaseSubscription: start to show subscription screen")
                val result = billingClient.launchBillingFlow(
                    request.activity.activity,
                    billingFlowParams
                )
                DPLog.dt(
                    TAG,
                    "launchBillingFlow: ${result.debugMessage} responseCode: ${result.responseCode}"
                )

                // OK here only means the purchase screen opened, so Initiated is returned. The
                // final outcome comes later from purchaseUpdateListener.
                return@flatMap when (result.responseCode) {
                    BillingClient.BillingResponseCode.OK -> Single.just<BillingPurchasesStatus>(
                        BillingPurchasesStatus.Initiated(
                            details.priceAmountMicros / 1_000_000.toDouble(),
                            details.priceCurrencyCode,
                            request.bundleId,
                            request.paymentFrequency
                        )
                    )
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
                        Single.error<BillingPurchasesStatus>(BillingError.Disconnected)
                    else ->
                        Single.error<BillingPurchasesStatus>(BillingError.Failed)
                }
            }
    }

    /**
     * Queries a single SKU. An OK response with an empty or null list is still treated as Failed.
     */
    private fun getSkuDetails(skuType: String, skuId: String): Single<SkuDetails> {
        return Single.create<SkuDetails> { emitter ->
            val params = SkuDetailsParams.newBuilder()
                .setType(skuType)
                .setSkusList(listOf(skuId))
                .build()
            billingClient.querySkuDetailsAsync(params) { skuDetailsResult, details ->
                when (skuDetailsResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        val skuDetail = details?.firstOrNull()
                        if (skuDetail != null) {
                            emitter.onSuccess(skuDetail)
                        } else {
                            emitter.onError(BillingError.Failed)
                        }
                    }
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                        emitter.onError(BillingError.Disconnected)
                    }
                    else -> {
                        emitter.onError(BillingError.Failed)
                    }
                }
            }
        }
    }

    /**
     * No new charge happens here. The owned item is reported directly as Restored.
     */
    private fun restorePurchase(
        request: PurchaseRequest,
        purchase: PurchaseData
    ): Single<BillingPurchasesStatus> {
        return Single.just(
            BillingPurchasesStatus.Success.Restored(
                purchase, request.bundleId, request.paymentFrequency
            )
        )
    }

    /**
     * Only the first SKU of the purchase is kept.
     */
    private fun Purchase.mapToPurchaseData(): PurchaseData = PurchaseData(
        skus.first(),
        originalJson,
        signature,
        purchaseToken,
        isAcknowledged
    )

    /**
     * queryPurchases runs synchronously on the subscribing thread, and the query runs once for
     * each subscription.
     */
    private fun queryPurchase(type: String): Single<List<PurchaseData>> {
        return Single.create { emitter ->
            val result = billingClient.queryPurchases(type)
            val responseCode = result.billingResult.responseCode
            val debugMessage = result.billingResult.debugMessage
            DPLog.dt(TAG, "queryPurchase for type: $type, response code: $responseCode, message: $debugMessage")

            // A null purchase list under OK becomes an empty list rather than an error.
            when (result.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    val purchases = result.purchasesList?.map { it.mapToPurchaseData() }
                        ?: emptyList()
                    emitter.onSuccess(purchases)
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> emitter.onError(
                    BillingError.Disconnected
                )
                else -> emitter.onError(BillingError.Failed)
            }
        }
    }

    /**
     * Only the one-time frequency maps to INAPP. Every other value, including unknown ones, is
     * treated as a subscription.
     */
    private fun getItemType(paymentFrequency: String): String =
        if (Subscription.FREQ_ONE_TIME == paymentFrequency) BillingClient.SkuType.INAPP else BillingClient.SkuType.SUBS

    companion object {
        private const val TAG = "BILLING_PURCHASES_CYTERO"
    }

    /**
     * Error is reached only from a failed setup and stops reconnection.
     */
    private enum class BillingState { Connected, Disconnected, Connecting, Error }

    /**
     * Singleton objects, so callers tell the errors apart with an is check. They carry no message.
     */
    sealed class BillingError : Throwable() {
        object Failed : BillingError()
        object Disconnected : BillingError()
    }

}
