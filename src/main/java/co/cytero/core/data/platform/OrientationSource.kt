/*
 * Turns the degree readings of OrientationEventListener into coarse Orientation values. The
 * Observable is cold: each subscriber gets its own listener, enabled on subscribe and disabled
 * when that subscription is disposed. Every reading is emitted, including repeats.
 */
package co.cytero.core.data.platform

import android.content.Context
import android.view.OrientationEventListener
import io.reactivex.Observable

interface OrientationSource {

    enum class Orientation {
        Portrait,
        PortraitReverse,
        LandscapeLeft,
        LandscapeReverse,
        Undefined
    }

    fun getOrientation(): Observable<Orientation>

    class Impl(context: Context) : OrientationSource {

        private val orientation: Observable<Orientation> = Observable
            .create<Orientation> { emitter ->

                val listener = object : OrientationEventListener(context) {

                    override fun onOrientationChanged(rawOrientation: Int) {
                        // Checks run in order, so the narrow bands match before 60..300 turns the
                        // gaps between them into Undefined. For example, 270 gives LandscapeLeft,
                        // 130 gives Undefined, and 30 or 330 give Portrait. The value -1 is the
                        // listener's unknown-orientation value.
                        val orientation = when (rawOrientation) {
                            -1 -> { Orientation.Undefined }
                            in 240..300 -> { Orientation.LandscapeLeft }
                            in 60..120 -> { Orientation.LandscapeReverse }
                            in 150..210 -> { Orientation.PortraitReverse }
                            in 60..300 -> { Orientation.Undefined }
                            else -> { Orientation.Portrait }
                        }
                        emitter.onNext(orientation)
                    }
                }.apply {
                    enable()
                }

                emitter.setCancellable { listener.disable() }
            }

        override fun getOrientation(): Observable<Orientation> {
            return orientation
        }
    }
}
