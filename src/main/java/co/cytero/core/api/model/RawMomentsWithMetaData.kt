/*
 * The Gson model of the moments list: each group gives its timemarker once, along with the moments
 * under it. The Moment constructor takes one RawMoment plus its group's timemarker.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * The moments tagged at one time marker of a video, as the moments list returns them.
 */
class RawMomentsWithMetaData {

    @SerializedName("timemarker")
    var timemarker: Long = 0

    @SerializedName("moments")
    var moments: List<RawMoment> = emptyList()
}

/**
 * One tagged moment without its time marker, which its group carries.
 */
class RawMoment {

    @SerializedName("_id")
    var id: String? = null

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("tag")
    var tag: String? = null
}
