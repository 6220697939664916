/*
 * Puts both platform clocks behind an interface, so callers take a TimeProvider instead of calling
 * the statics, and another implementation can be passed in.
 */
package co.cytero.core.data.platform;

import android.os.SystemClock;

/**
 * The clock the app reads. Written in Java so Kotlin callers can read the values either as
 * properties (timestamp, timeSinceBoot) or through the getters.
 */
public interface TimeProvider {

    /**
     * Wall-clock time in milliseconds since the epoch.
     */
    long getTimestamp();

    /**
     * Milliseconds since boot, including deep sleep; unaffected by changes to the wall clock, so
     * it suits measuring durations.
     */
    long getTimeSinceBoot();

    class Impl implements TimeProvider {

        @Override
        public long getTimestamp() {
            // Jumps whenever the device time is set, forward or back.
            return System.currentTimeMillis();
        }

        @Override
        public long getTimeSinceBoot() {
            return SystemClock.elapsedRealtime();
        }
    }
}
