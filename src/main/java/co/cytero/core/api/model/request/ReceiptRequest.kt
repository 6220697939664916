/*
 * Request body pairing a bundle id and plan type with gateway receipt data.
 */
package co.cytero.core.api.model.request

import com.google.gson.annotations.SerializedName

data class ReceiptRequest(
        @SerializedName("bundleId") val bundleId: String,
        @SerializedName("planType") val planType: String,
        @SerializedName("gatewayData") val gatewayData: GatewayData
) {
    override fun toString(): String {
        return "ReceiptRequest [bundleId=$bundleId, planType=$planType, gatewayData=$gatewayData]"
    }

    /**
     * Identity rests on bundleId alone, so two requests with the same bundleId but a different
     * planType or gatewayData are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ReceiptRequest) {
            return false
        }
        return other.bundleId == bundleId
    }

    // Must agree with equals, which only compares bundleId
    override fun hashCode(): Int {
        return bundleId.hashCode()
    }
}
