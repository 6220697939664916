/*
 * Gson model holding an optional id read from the JSON field id.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

data class AnonymousInfo(@SerializedName("id") val id: String?)
