/*
 * Playback quality: automatic, reported as resolution 0, or a fixed manual resolution.
 */
package co.cytero.core.data.entity.playback

sealed class Quality {
    abstract val resolution: Int

    object Auto : Quality() {
        override val resolution: Int = 0
    }

    data class Manual(override val resolution: Int) : Quality()
}
