package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * The error body the API sends with a failed request; code 121 marks a geo-blocked video.
 */
data class CyteroError(@SerializedName("code") val code: Int)
