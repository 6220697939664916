/*
 * Maps a subscription JSON object and its nested purchase object onto PurchasedSubscription,
 * tolerating missing pieces. Absent strings become empty or null, and an absent isRecurring
 * becomes false. The availableTo timestamp is parsed with Joda-Time into a Date.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.PurchasedSubscription
import co.cytero.core.api.model.util.optString
import co.cytero.core.util.DPLog
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.Date
import org.joda.time.DateTime

class PurchasedSubscriptionDeserializer: JsonDeserializer<PurchasedSubscription> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext?
    ): PurchasedSubscription {
        // Safe casts mean a non-object input or a missing purchase yields nulls instead of
        // throwing.
        val subJson = json as? JsonObject
        val purchase = subJson?.get("purchase") as? JsonObject
        val channels = (subJson?.get("channels") as? JsonArray)?.map { it.asString }

        var availableTo:Date? = null
        // A date string Joda cannot parse is logged and left null instead of failing the whole
        // record.
        purchase?.get("availableTo")?.asString?.let {
            try {
                availableTo = DateTime.parse(it).toDate()
            } catch (e:Exception) {
                DPLog.e(e, e.message)
                availableTo = null
            }
        }

        // discountedAnnualPrice takes precedence; amountAnnual is used only when that lookup gives
        // null.
        val price = subJson?.optString("discountedAnnualPrice") ?: subJson?.optString("amountAnnual")
        // id, purchaseId and price stay null when absent, while title, description, status and
        // planType default to empty strings.
        return PurchasedSubscription(
            id = subJson?.get("_id")?.asString,
            purchaseId = purchase?.get("_id")?.asString,
            title = purchase?.get("name")?.asString ?: "",
            description =  purchase?.get("description")?.asString ?: "",
            isRecurring = purchase?.get("isRecurring")?.asBoolean ?: false,
            purchaseStatus = purchase?.get("status")?.asString ?: "",
            purchaseAvailableTo = availableTo,
            channels = channels ?: emptyList(),
            planType = purchase?.get("planType")?.asString ?: "",
            price = subJson?.get("price")?.asString,
            annualPrice = price
        )
    }
}
