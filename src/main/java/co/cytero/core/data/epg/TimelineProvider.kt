/*
 * Emits a timeline of twelve half-hour boundaries, covering six hours from the current slot. It
 * emits once immediately through startWith and again at each following boundary. Each emission
 * reads the clock again, so the window slides forward one slot per tick.
 */
package co.cytero.core.data.epg

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.platform.TimeProvider
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

interface TimelineProvider {

    fun provideTimeline(): Observable<Timeline>

    data class Timeline(val intervals: List<Long>) {

        // first() and last() throw on an empty list. Impl always supplies twelve entries.
        val start = intervals.first()

        val end = intervals.last()
    }

    class Impl(
            private val timeProvider: TimeProvider,
            private val schedulers: SchedulersSet
    ) : TimelineProvider {

        private companion object {

            /**
             * 30 minutes in milliseconds, which is 1,800,000.
             */
            private const val INTERVAL_DURATION = 30L * 60L * 1000L

            private const val NUMBER_OF_INTERVALS = 12
        }

        // First tick lands on the next interval boundary, then one per interval
        override fun provideTimeline() = Observable.interval(
                INTERVAL_DURATION - (timeProvider.timestamp % INTERVAL_DURATION),
                INTERVAL_DURATION,
                TimeUnit.MILLISECONDS,
                schedulers.computation
        )
                .startWith(0L)
                .map { createTimeLine() }

        private fun createTimeLine(): Timeline {
            val now = timeProvider.timestamp
            // Rounds down to a multiple of INTERVAL_DURATION. For example, now = 4,000,000 gives
            // time 3,600,000, so the intervals run 3,600,000, 5,400,000, up to 3,600,000 + 11 ×
            // 1,800,000 = 23,400,000.
            val time = now - (now % INTERVAL_DURATION)
            val intervals = ArrayList<Long>(NUMBER_OF_INTERVALS)
            for (i in 0 until NUMBER_OF_INTERVALS) {
                intervals.add(i.toLong() * INTERVAL_DURATION + time)
            }
            return Timeline(intervals)
        }
    }
}
