/*
 * Declares the server calls for the signed-in user's purchases. Each is an RxJava Single that
 * emits once or fails: subscribing with a store receipt, unsubscribing, and listing purchased
 * bundles, buyable subscriptions and all bundles.
 */
package co.cytero.common.data.subscription;

import androidx.annotation.Nullable;

import java.util.List;

import co.cytero.core.api.model.Subscription;
import co.cytero.core.api.model.request.ReceiptRequest;
import co.cytero.core.api.model.response.PurchasedBundlesResponse;
import co.cytero.core.api.model.response.SubscribeResponse;
import io.reactivex.Single;

/**
 * Subscriptions and bundles of the signed-in user on the server.
 */
public interface ISubscriptionRepository {

    /**
     * Sends a store receipt so the server grants the purchased subscription.
     */
    Single<SubscribeResponse> subscribe(ReceiptRequest receiptRequest);

    /**
     * Cancels the purchase with the given id; the emitted value carries no typed result.
     */
    Single<Object> unsubscribe(String purchaseId);

    Single<PurchasedBundlesResponse> getPurchasedBundles();

    /**
     * A null or empty coupon lists the subscriptions without a coupon price.
     */
    Single<List<Subscription>> getNonPurchasedSubscriptions(@Nullable String coupon);

    Single<List<Subscription>> getBundles();
}
