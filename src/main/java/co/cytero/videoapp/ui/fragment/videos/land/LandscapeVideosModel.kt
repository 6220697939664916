/*
 * Holds toggled UI state for a landscape video screen; two flags are volatile, so writes from
 * other threads become visible.
 */
package co.cytero.videoapp.ui.fragment.videos.land

import kotlin.jvm.Volatile

class LandscapeVideosModel {
    var controlsVisible = false

    @Volatile
    var momentsAutoScrollEnabled = true

    @Volatile
    var controlsEnabled = true

    fun toggleMediaControlsVisible() {
        controlsVisible = !controlsVisible
    }
}
