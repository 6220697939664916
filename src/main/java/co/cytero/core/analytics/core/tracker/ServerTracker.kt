/*
 * Sends events and screen views to the app's analytics API by pushing them into two subjects whose
 * subscriptions, set up at construction, turn each item into an API request. Tracking calls only
 * emit and return; the request work runs in the subscriptions, which are added to the shared
 * disposable container so its owner can cancel them.
 */
package co.cytero.core.analytics.core.tracker

import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.Screen
import co.cytero.core.data.network.service.AnalyticsApiService
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.subscribeNoEvents
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class ServerTracker(private val apiService: AnalyticsApiService, private val disposable: AddDisposable) : Tracker {

    companion object {
        fun create(
            apiService: AnalyticsApiService,
            disposable: AddDisposable
        ): ServerTracker {
            return ServerTracker(apiService, disposable)
        }
    }

    /**
     * A PublishSubject delivers only to current subscribers, so the subscriptions must exist
     * before the first emit, which init ensures.
     */
    private val events = PublishSubject.create<Event>()
    private val screens = PublishSubject.create<Screen>()

    init {
        // flatMapSingle subscribes to each request as it arrives, so several may be in flight at
        // once and finish out of order.
        disposable += events.flatMapSingle<Any> { event ->
            when (event) {
                is Event.EpgChannelSkipped -> {
                    apiService.sendEpgChannelSkippedEvent(event.channelId)
                }
                is Event.EpgChannelWatched -> {
                    apiService.sendEpgChannelWatchedEvent(event.channelId, event.duration)
                }
                is Event.Video.Share -> {
                    apiService.sendShareEvent(event.videoInfo.videoGroupId, event.contentId, event.type, event.videoInfo.videoItemId)
                }
                is Event.Video.VideoWatched -> {
                    apiService.sendVideoWatchedEvent(
                        event.videoInfo.videoItemId,
                        event.videoInfo.videoGroupId,
                        event.duration,
                        event.contentProgress,
                        event.contentDuration
                    )
                }
                is Event.Video.LiveEventWatched -> {
                    apiService.sendLiveEventWatchedEvent(event.videoInfo.videoItemId, event.videoInfo.videoGroupId, event.duration)
                }
                is Event.Video.Playback -> {
                    // All playback subtypes go to one endpoint that receives the whole event.
                    apiService.sendVideoPlaybackEvent(event)
                }
                else ->{
                    // Events with no server endpoint map to an already finished Single, so they
                    // pass through without a request.
                    Single.just(Unit)
                }
            }
        }
            .subscribeNoEvents()

        disposable += screens.flatMapSingle {
            // Each screen is reported in its page form.
            apiService.sendPageViewAnalytics(it.toPage())
        }.subscribeNoEvents()
    }

    override fun trackEvent(event: Event) {
        events.onNext(event)
    }

    override fun trackScreen(screen: Screen) {
        screens.onNext(screen)
    }
}
