/*
 * Gson request body sending the anonymous id under the JSON key anonId.
 */
package co.cytero.core.api.model.request

import com.google.gson.annotations.SerializedName

data class AnonymousLoginRequest(@SerializedName("anonId") val anonymousId: String)
