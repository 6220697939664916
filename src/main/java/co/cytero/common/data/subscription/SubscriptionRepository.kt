/*
 * Wraps the API's subscription and purchase calls so each returned Single does its work on the IO
 * scheduler once subscribed. List results have null entries removed before they reach callers. The
 * coupon decides which subscription endpoint is called.
 */
package co.cytero.common.data.subscription

import co.cytero.core.api.model.Subscription
import co.cytero.core.api.model.request.ReceiptRequest
import co.cytero.core.api.model.request.UnsubscribeRequest
import co.cytero.core.api.model.response.PurchasedBundlesResponse
import co.cytero.core.api.model.response.SubscribeResponse
import co.cytero.videoapp.api.CyteroApi
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SubscriptionRepository(
    cyteroApi: CyteroApi
) : ISubscriptionRepository {

    private val mCyteroApi = cyteroApi

    override fun subscribe(receiptRequest: ReceiptRequest): Single<SubscribeResponse> {
        return mCyteroApi.subscribe(receiptRequest)
            .subscribeOn(Schedulers.io())
    }

    override fun unsubscribe(purchaseId: String): Single<Any> {
        // The bare purchase id is wrapped in an UnsubscribeRequest before it is sent.
        return mCyteroApi.unsubscribe(UnsubscribeRequest(purchaseId))
            .subscribeOn(Schedulers.io())
    }

    override fun getPurchasedBundles(): Single<PurchasedBundlesResponse> {
        return mCyteroApi.getPurchasedBundles()
            .subscribeOn(Schedulers.io())
    }

    override fun getNonPurchasedSubscriptions(coupon: String?): Single<List<Subscription>> {

        // A null or empty coupon uses the plain endpoint; for example, "SPRING" goes to the coupon
        // endpoint, while "" does not.
        return (if (coupon.isNullOrEmpty())
            mCyteroApi.getNonPurchasedSubscriptions()
        else
            mCyteroApi.getNonPurchasedSubscriptionsForCoupon(coupon))
                .map { it.filterNotNull() }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Nulls in the returned list are dropped, so callers only see non-null bundles.
     */
    override fun getBundles(): Single<List<Subscription>> {
        return mCyteroApi.getBundles()
            .map { it.filterNotNull() }
            .subscribeOn(Schedulers.io())
    }
}
