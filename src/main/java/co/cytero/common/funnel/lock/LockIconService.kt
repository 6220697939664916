/*
 * Works out lock icon visibility for cached video items, but only when the current consumer has a
 * funnel. Two subscriptions are started at construction. One recomputes every cached item each
 * time the lock icon setting emits and publishes the visible ones. The other marks each item as it
 * is put into the cache, using the latest setting. Both write isLockIconVisible onto the cached
 * objects directly.
 */
package co.cytero.common.funnel.lock

import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.Consumer
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.ConsumerProvider
import co.cytero.core.data.video.LockIconEnabledSource
import co.cytero.extenstions.rx2.withLatestFrom
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

@Deprecated("Will be removed after migration to new discover. use: LockIconEnabledService")
class LockIconService(
    private val cacheRepository: ICacheRepository,
    private val consumerProvider: ConsumerProvider,
    private val lockIconEnabledSource: LockIconEnabledSource
) : ILockIconService {

    /**
     * A PublishSubject does not replay, so a late subscriber sees only lists emitted after it
     * subscribes.
     */
    private val lockIconsToShowSubject: PublishSubject<List<VideoItem>> = PublishSubject.create()
    override val lockIconsToShow: Observable<List<VideoItem>> = lockIconsToShowSubject
    private val disposables = CompositeDisposable()

    init {
        // Recompute visibility of all cached items whenever the lock icon setting changes
        disposables.add(
            getConsumerWithFunnel()
                .flatMapObservable {
                    // Each setting emission produces one full list, and that list holds only the
                    // items whose flag is now true.
                    lockIconEnabledSource.lockIconEnabled
                        .map { lockIconEnabled ->
                            cacheRepository.getAllItems()
                                .map { (_, value) ->
                                    value.isLockIconVisible = getLockIconVisibility(value, lockIconEnabled)
                                    value
                                }
                                .filter { it.isLockIconVisible }
                        }
                }
                .subscribe(lockIconsToShowSubject::onNext)
        )
        // Set visibility on items as they are added to the cache
        disposables.add(
            getConsumerWithFunnel()
                .flatMapObservable {
                    // Each newly put item is paired with the current setting value.
                    cacheRepository.onPutItem()
                        .withLatestFrom(lockIconEnabledSource.lockIconEnabled)
                }
                .subscribe { (item, lockIconEnabled) ->
                    item.isLockIconVisible = getLockIconVisibility(item, lockIconEnabled)
                }
        )
    }

    /**
     * If the consumer has no funnel, the Maybe completes empty and neither init subscription ever
     * emits.
     */
    private fun getConsumerWithFunnel(): Maybe<Consumer> {
        return consumerProvider.consumer
            .filter { consumer -> consumer.funnel != null }
    }

    /**
     * If the setting is enabled and the item is paid, not live and not a series, this returns
     * true. Any one of freeToWatch, isLiveEvent or isSeries being true makes it false.
     */
    private fun getLockIconVisibility(videoItem: VideoItem, lockIconEnabled: Boolean): Boolean {
        return lockIconEnabled
                && !videoItem.freeToWatch
                && !videoItem.isLiveEvent
                && !videoItem.isSeries
    }
}
