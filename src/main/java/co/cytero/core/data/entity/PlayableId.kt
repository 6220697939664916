/*
 * Common id type for playable things; each implementation exposes its plain id string.
 */
package co.cytero.core.data.entity

import android.os.Parcelable

/**
 * Something that can be played and checked for access: a video or an EPG channel. Implementations
 * are parcelled with writeParcelable, so each one carries its own CREATOR.
 */
interface PlayableId : Parcelable {
    val id: String
}
