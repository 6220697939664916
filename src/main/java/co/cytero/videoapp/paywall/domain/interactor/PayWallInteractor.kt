/*
 * Supplies the paywall screen. getSubscription fetches all bundles on sale, picks the one matching
 * the funnel's bundle id, and combines it with the funnel's title and features. purchase repeats
 * that lookup and hands the bundle's sku, id and payment frequency to the purchase service. The
 * outcome comes back not through purchase but through purchaseStatus, which forwards the service's
 * status stream. The background video id is fixed when the interactor is built.
 */
package co.cytero.videoapp.paywall.domain.interactor

import co.cytero.core.util.ActivityHolder
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscriptionInfo
import co.cytero.videoapp.paywall.domain.entities.Perk
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider
import co.cytero.videoapp.services.purchase.PurchaseService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface PayWallInteractor {

    /**
     * Statuses of purchases started through purchase().
     */
    val purchaseStatus: Observable<PurchaseService.PurchaseStatus>

    /**
     * The funnel's bundle with its perks; fails when the bundle is not among the bundles on sale.
     */
    fun getSubscription(): Single<PayWallSubscriptionInfo>

    /**
     * Raw resource of the clip playing behind the paywall; 0 when there is none.
     */
    fun getVideoId(): Single<Int>

    /**
     * Starts buying the funnel's bundle; the outcome arrives through purchaseStatus.
     */
    fun purchase(activity: ActivityHolder): Completable

    class Impl(
        private val subscriptionApi: ExternalSubscriptionApi,
        private val funnelProvider: ExternalFunnelProvider,
        private val purchaseService: PurchaseService,
        private val videoId: Int
    ) : PayWallInteractor {

        override val purchaseStatus: Observable<PurchaseService.PurchaseStatus>
            get() = purchaseService.status

        /**
         * The funnel's bundle id, title and features are read inside map, when the subscriptions
         * arrive, not when getSubscription is called.
         */
        override fun getSubscription(): Single<PayWallSubscriptionInfo> =
            subscriptionApi.getSubscriptions()
                .map { subscriptions ->
                    val bundleId = funnelProvider.bundleId
                    // Throwing inside map turns the Single into an error rather than crashing, so
                    // subscribers receive the NoSuchElementException in onError.
                    val dto = subscriptions.firstOrNull { it.id == bundleId }
                        ?: throw NoSuchElementException("Bundle $bundleId of the funnel is not on sale")

                    val subscription = PayWallSubscription(
                        dto.id,
                        dto.productId,
                        dto.title,
                        dto.description,
                        dto.price,
                        dto.annualPrice,
                        PayWallSubscription.TrialDuration(dto.trialDuration, dto.trialDurationUnit),
                        dto.planType,
                        dto.paymentFrequency
                    )

                    val perks = mutableListOf<Perk>()
                    // A trial perk is added only for a non-empty unit, so a duration of 7 with
                    // unit "" gives no trial line. When present, the trial always comes before the
                    // funnel features.
                    if (subscription.trialDuration.unit.isNotEmpty()) {
                        perks.add(Perk.Trial(subscription.trialDuration.duration, subscription.trialDuration.unit))
                    }
                    funnelProvider.features.mapTo(perks) { Perk.Default(it) }

                    PayWallSubscriptionInfo(funnelProvider.title, subscription, perks)
                }

        override fun getVideoId(): Single<Int> = Single.just(videoId)

        /**
         * Fetches the subscription list again rather than reusing an earlier result, so the sku
         * bought is the current one. purchaseItem runs as a side effect, and the Completable
         * completes once it has been started.
         */
        override fun purchase(activity: ActivityHolder): Completable =
            getSubscription()
                .doOnSuccess { info ->
                    purchaseService.purchaseItem(
                        PurchaseService.PurchaseRequest(
                            activity,
                            info.subscription.sku,
                            info.subscription.id,
                            info.subscription.paymentFrequency
                        )
                    )
                }
                .ignoreElement()
    }
}
