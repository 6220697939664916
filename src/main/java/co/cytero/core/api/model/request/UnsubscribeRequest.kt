/*
 * Holds a purchase id; with no SerializedName, Gson uses the key purchaseId.
 */
package co.cytero.core.api.model.request

data class UnsubscribeRequest(val purchaseId: String)
