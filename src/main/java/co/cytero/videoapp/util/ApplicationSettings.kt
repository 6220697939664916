/*
 * Exposes the two playback V2 flags through an interface. Impl reads them from the core config
 * settings on every access and does not cache them.
 */
package co.cytero.videoapp.util

import co.cytero.core.CoreApplication

interface ApplicationSettings {

    val playbackV2: Boolean
    val playbackV2ForLiveEvents: Boolean

    class Impl : ApplicationSettings {

        override val playbackV2: Boolean
            get() = CoreApplication.config.settings.playbackV2

        override val playbackV2ForLiveEvents: Boolean
            get() = CoreApplication.config.settings.playbackV2LiveEvents
    }

}
