/*
 * Reads a JSON array of subscriptions by passing each element to the registered
 * PurchasedSubscription handling and collecting the results into an array.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.PurchasedSubscription
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class PurchasedSubscriptionsArrayDeserializer: JsonDeserializer<Array<PurchasedSubscription>> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext?
    ): Array<PurchasedSubscription> {
        // A null element or a missing context gives an empty array instead of an error.
        if (json == null || context == null) return emptyArray()
        val jsonArr = json.asJsonArray
        val subs = arrayListOf<PurchasedSubscription>()

        for (i in 0 until jsonArr.size()) {
            val element = jsonArr[i]
            val sub =
                context.deserialize<PurchasedSubscription?>(
                    element.asJsonObject,
                    PurchasedSubscription::class.java
                )
            // Null results from the delegate are dropped, so the output can be shorter than the
            // input.
            sub?.let { subs.add(sub) }
        }
        return subs.toTypedArray()
    }
}
