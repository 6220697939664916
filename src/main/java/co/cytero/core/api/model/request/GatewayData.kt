/*
 * Wraps a purchase's receipt JSON and signature for a gateway request body.
 */
package co.cytero.core.api.model.request

import co.cytero.core.billing.PurchaseData

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName

data class GatewayData(@SerializedName("receipt") val receipt: JsonObject, @SerializedName("signature") val signature: String) {
    companion object {

        fun from(purchase: PurchaseData): GatewayData {
            // Parsing nests the receipt as a JSON object, not a quoted string; malformed or
            // non-object JSON throws here.
            val receipt = JsonParser().parse(purchase.originalJson).asJsonObject
            return GatewayData(receipt, purchase.signature)
        }
    }

    /**
     * The text form shows the receipt but leaves out the signature.
     */
    override fun toString(): String {
        return "GatewayData [receipt=$receipt]"
    }
}
