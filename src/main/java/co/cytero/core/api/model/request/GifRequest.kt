package co.cytero.core.api.model.request

import com.google.gson.annotations.SerializedName

/**
 * Asks for a GIF of the video around the given time marker, in seconds.
 */
data class GifRequest(@SerializedName("timemarker") val timeMarker: Long)
