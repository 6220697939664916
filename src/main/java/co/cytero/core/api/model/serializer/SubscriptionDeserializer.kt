/*
 * Turns a bundle JSON object into a Subscription for the platform name given at construction. It
 * returns null, logging the bundle name, when the bundle is disabled or has no productId for that
 * platform. The other fields come from optional price, trial and payment-plan sections, with
 * fallbacks.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.Subscription
import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.boolean
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int
import co.cytero.core.api.model.util.optString
import co.cytero.core.api.model.util.string
import co.cytero.core.api.model.util.stringArray
import co.cytero.core.util.DPLog

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class SubscriptionDeserializer(private val platform: String) : JsonDeserializer<Subscription> {
    val TAG: String = "CoreLogTags.API"

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Subscription? {
        if (json == null)
            return null

        val obj = json.asJsonObject
        // "name" and "enabled" must be present, since the strict accessors are used.
        val name: String = obj.string("name")
        val isEnabled: Boolean = obj.boolean("enabled")
        if (!isEnabled) {
            DPLog.wt(TAG, "Bundle [%s] is not enabled", name)
            return null
        }

        // The path is appPlatforms.<platform>.productId, so a bundle without an entry for this
        // platform is rejected.
        val productId = obj.child("appPlatforms")
                ?.child(platform)?.string("productId")
        if (productId == null) {
            DPLog.wt(TAG, "Bundle [%s] product is null", name)
            return null
        }

        val bundlePaymentPlan = obj.child("bundlePaymentPlan")
        // Both values are empty strings when bundlePaymentPlan is absent. If it is present,
        // "plans" must exist and be non-empty, because only element 0 is read.
        val maxDevices = bundlePaymentPlan?.string("planType") ?: ""
        val purchaseType = bundlePaymentPlan?.array("plans")?.get(0)?.asJsonObject?.string("type") ?: ""

        // The discounted price wins when present and not JSON null. For example, discountedPrice
        // null and amount "9.99" gives "9.99".
        val price = obj.optString("discountedPrice") ?: obj.optString("amount")
        val annualPrice = obj.optString("discountedAnnualPrice") ?: obj.optString("amountAnnual")

        val trialPeriod = obj.boolean("trialPeriod")
        // Trial duration and unit are read only when trialPeriod is true. Otherwise they become 0
        // and null.
        val trialDuration = if (trialPeriod) obj.int("trialDuration") else 0
        val trialDurationUnit = if (trialPeriod) obj.string("trialDurationUnit") else null

        return Subscription(
                obj.string("_id"), productId,
                name, obj.optString("description"),
                price, annualPrice,
                trialDuration, trialDurationUnit,
                maxDevices, purchaseType,
                obj.stringArray("channels"))
    }
}
