package co.cytero.core.api.model.request

import com.google.gson.annotations.SerializedName

/**
 * Watch progress of one item, in seconds.
 */
data class ProgressInfoRequest(@SerializedName("progress") val progressInSec: Long)
