/*
 * Times how long an EPG channel is watched and reports it as watched or skipped once the session
 * ends. Each notifyStart registers a block on a child disposable that runs when the disposable is
 * cleared. A new start or notifyStop clears it, and the block then compares elapsed boot-relative
 * time with a 5 second minimum.
 */
package co.cytero.core.analytics

import co.cytero.core.data.platform.TimeProvider
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData

interface EpgAnalyticsService {
    fun notifyStart(channel: EpgViewData.Channel)
    fun notifyStop()

    class Impl(
        addDisposable: AddDisposable,
        private val timeProvider: TimeProvider,
        private val epgAnalytics: EpgAnalytics
    ) : EpgAnalyticsService {
        private companion object {
            const val SECOND_MS = 1000L
            const val MIN_WATCH_TIME = 5L
        }

        private val disposable = addDisposable.newChildDisposable()

        override fun notifyStart(channel: EpgViewData.Channel) {
            // Ends and reports any earlier channel session before the new one starts.
            notifyStop()
            val startTime = timeProvider.timeSinceBoot
            disposable += Observables.doOnDispose {
                // Integer division truncates: 12,500 ms is 12 seconds and counts as watched, while
                // 4,999 ms is 4 seconds and counts as skipped.
                val totalSeconds = (timeProvider.timeSinceBoot - startTime) / SECOND_MS
                if (totalSeconds >= MIN_WATCH_TIME) {
                    epgAnalytics.trackWatched(
                        channelId = channel.id,
                        channelName = channel.title,
                        duration = totalSeconds
                    )
                } else {
                    epgAnalytics.trackSkipped(channel.id, channel.title)
                }
            }
        }

        override fun notifyStop() {
            disposable.clear()
        }
    }
}
