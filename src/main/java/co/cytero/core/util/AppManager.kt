/*
 * Holds one process-wide PlaybackInfoState shared by all callers.
 */
package co.cytero.core.util

object AppManager {
    @JvmStatic
    val playbackInfoState = PlaybackInfoState()
}
