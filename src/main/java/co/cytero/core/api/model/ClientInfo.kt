package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * What the server sees of this client. The ip is null when unknown, e.g. in the empty ClientInfo
 * used when the request fails.
 */
data class ClientInfo(@SerializedName("ip") val ip: String? = null)
