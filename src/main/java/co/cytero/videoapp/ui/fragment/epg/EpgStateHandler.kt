/*
 * Tracks the EPG's selected live channel, its current programme entry and a one-second clock, and
 * reports channel viewing to analytics. setSelectedLiveChannel pushes into a BehaviorSubject, and
 * the subscriptions built in onShown derive the current entry from it, schedule a re-emission when
 * that entry ends, and on each channel change report the previously watched channel.
 * handleChannelPreparedEvent stamps when playback became ready, which decides skipped versus
 * watched. Streams only run between onShown and onHide, and onHide also reports the last channel.
 */
package co.cytero.videoapp.ui.fragment.epg

import co.cytero.core.analytics.Analytics
import co.cytero.core.analytics.EpgAnalytics
import co.cytero.core.api.model.LiveChannel
import co.cytero.core.data.entity.EpgChannelId
import co.cytero.extenstions.rx2.withLatestFrom
import co.cytero.videoapp.CyteroApplication
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class EpgStateHandler {

    /**
     * Filled by the inject call in init, so it is set before any analytics call.
     */
    @Inject lateinit var analytics: EpgAnalytics

    private val selectedLiveChannel = BehaviorSubject.create<CategoryLiveChannel>()

    private val currentTimeSubject: BehaviorSubject<Long> =
            BehaviorSubject.createDefault(System.currentTimeMillis())
    private var shownDisposables: CompositeDisposable? = null
    private val currentEntry = BehaviorSubject.create<LiveChannel.IntervalEntry>()

    private var watchedLiveChannel: CategoryLiveChannel? = null

    private var refreshEntryDisposable: Disposable? = null
    /**
     * Stays -1 until the first selection.
     */
    var selectedPosition = -1
        private set

    /**
     * Both times use -1 for unset; lastPreparedTime is reset on every channel change, so a channel
     * that never prepared counts as skipped.
     */
    private var lastSelectionTime = -1L
    private var lastPreparedTime = -1L

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    fun onCurrentEntryChanged(): Observable<LiveChannel.IntervalEntry> = currentEntry.distinctUntilChanged()

    fun onCurrentTimeSubjectChanged(): Observable<Long> = currentTimeSubject.subscribeOn(Schedulers.computation())

    fun getSelectedLiveChannel(): CategoryLiveChannel? = selectedLiveChannel.value

    fun setSelectedLiveChannel(liveChannel: CategoryLiveChannel, position: Int) {
        selectedPosition = position
        selectedLiveChannel.onNext(liveChannel)
    }

    fun onShown() {
        shownDisposables = CompositeDisposable()
        // distinctUntilChanged stops refresher re-emissions that carry the same entry from
        // rescheduling; the timer is scheduled before the entry is published.
        shownDisposables?.add(selectedLiveChannel.map { it.channel.currentEntry }
                .distinctUntilChanged()
                .subscribe { entry ->
                    scheduleEntryRefresher(entry)
                    currentEntry.onNext(entry)
                })


        // Channels are compared by id, so refresher re-emissions of the same channel do not
        // restart timing.
        shownDisposables?.add(onSelectedChannelChanged()
                .distinctUntilChanged { prev, new -> prev.channel.channelId == new.channel.channelId }
                .observeOn(Schedulers.io())
                .subscribe {
                    sendLiveChannelViewAnalyticEvent(it.channel)
                    // Must run before the times and watchedLiveChannel are overwritten, since it
                    // reports the previous channel.
                    sendLiveChannelAnalyticsEventByDuration()
                    lastSelectionTime = System.currentTimeMillis()
                    lastPreparedTime = -1
                    watchedLiveChannel = it
                })

        shownDisposables?.add(Flowable.interval(1L, TimeUnit.SECONDS)
                .map { System.currentTimeMillis() }
                .subscribe { currentTimeSubject.onNext(it) })

    }

    fun onHide() {
        // Also cancels the refresh timer, which is added to this container.
        shownDisposables?.dispose()
        sendLiveChannelAnalyticsEventByDuration()
    }

    // Re-emits the selected channel right after the current entry ends, so its new entry is picked up
    private fun scheduleEntryRefresher(intervalEntry: LiveChannel.IntervalEntry) {
        refreshEntryDisposable?.dispose()

        // Delay is the entry stop time plus 1 minus now, e.g. stop 10_000 and now 9_000 fire after
        // 1_001 ms; a negative delay fires at once.
        refreshEntryDisposable = Observable.timer(intervalEntry.getStopTime() + 1 -
                System.currentTimeMillis(),
                TimeUnit.MILLISECONDS)
                .withLatestFrom(selectedLiveChannel)
                .subscribe { selectedLiveChannel.onNext(it.second) }
                .also { shownDisposables?.add(it) }
    }

    // region ANALYTICS

    private fun sendLiveChannelViewAnalyticEvent(liveChannel: LiveChannel) =
            Analytics.sendLiveChannelHistory(liveChannel)

    private fun sendLiveChannelAnalyticsEventByDuration() {
        if (watchedLiveChannel != null && lastSelectionTime != -1L) {
            // For example, prepared at 100_000 and now 107_500 gives 7 s, which is watched; under
            // 5 s is skipped.
            val watchingDurationInSec = (System.currentTimeMillis() - lastPreparedTime) / 1000
            if (lastPreparedTime == -1L || watchingDurationInSec < 5) {
                analytics.trackSkipped(
                        EpgChannelId(watchedLiveChannel!!.channel.channelId),
                        watchedLiveChannel!!.channel.name
                )
            } else {
                analytics.trackWatched(
                        EpgChannelId(watchedLiveChannel!!.channel.channelId),
                        watchedLiveChannel!!.channel.name,
                        watchingDurationInSec
                )
            }
        }
        // Cleared on every call, so onHide after a channel change cannot report the same channel
        // twice.
        watchedLiveChannel = null

    }


    // endregion

    // region PLAYER EVENTS

     fun onSelectedChannelChanged() = selectedLiveChannel.subscribeOn(Schedulers.io())

    fun handleChannelPreparedEvent() {
        // Read only by the duration report on the next channel change or hide.
        lastPreparedTime = System.currentTimeMillis()
    }

    // endregion
}
