/*
 * Keeps a shared flag for whether lock icons are shown, starting at true. update() may clear it
 * based on purchased bundles, and notifyBundlePurchased() clears it directly.
 */
package co.cytero.core.data.video

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.core.data.ConsumerProvider

import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject

interface LockIconEnabledService : LockIconEnabledSource {

    fun update(): Completable
    fun notifyBundlePurchased()

    class Impl(
            private val subscriptionRepository: ISubscriptionRepository,
            private val consumerProvider: ConsumerProvider
    ) : LockIconEnabledService {

        override val lockIconEnabled: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

        override fun update(): Completable {
            return consumerProvider.consumer.flatMapCompletable {
                // The repository is only asked while the flag is true and the consumer has a
                // funnel. Once the flag is false, later update() calls just emit false again, so
                // it never returns to true here.
                if (it.funnel != null && lockIconEnabled.value == true) {
                    // The flag stays true only when the purchased-bundle list is null or empty. A
                    // failed request fails the Completable and leaves the flag as it was.
                    subscriptionRepository.getPurchasedBundles()
                            .doOnSuccess { response ->
                                lockIconEnabled.onNext(response.items.isNullOrEmpty())
                            }.ignoreElement()
                } else {
                    lockIconEnabled.onNext(false)
                    Completable.complete()
                }
            }
        }

        override fun notifyBundlePurchased() {
            lockIconEnabled.onNext(false)
        }
    }
}
