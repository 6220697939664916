/*
 * Pairs a RawMoment with the time marker of its group. The secondary constructor takes the marker
 * separately because RawMoment has none.
 */
package co.cytero.core.api.model

import java.io.Serializable

/**
 * A tagged moment of a video; the time marker is in seconds from the video's start.
 */
class Moment(
        val id: String?,
        val userId: String?,
        val timeMarker: Long,
        val tag: String?
) : Serializable {

    constructor(rawMoment: RawMoment, timeMarker: Long) : this(rawMoment.id, rawMoment.userId, timeMarker, rawMoment.tag)

    override fun toString(): String {
        return "Moment [id=$id, timeMarker=$timeMarker, tag=$tag]"
    }
}
