/*
 * Carries the screen orientation, portrait or landscape, emitted by the configuration-change
 * streams.
 */
package co.cytero.core.util

data class ScreenConfiguration(val orientation: Orientation) {

    enum class Orientation {
        Portrait, Landscape
    }

}
