/*
 * Checks that a Gson set up with the app's date format and both purchased-subscription
 * deserializers reads a JSON array of bundles into PurchasedSubscription objects. Because the
 * array deserializer is registered for Array<PurchasedSubscription>, fromJson with that type goes
 * through it. The expectations show how fields are read: each bundle's own id and prices stay at
 * the top level, and its nested purchase object supplies purchaseId, title, status, recurrence and
 * the availability date.
 */
package co.cytero.core.api.model.serializer

import android.app.Application
import co.cytero.core.api.model.PurchasedSubscription
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
// A plain Application: this test needs none of the app's start-up.
@Config(application = Application::class)
class PurchasedSubscriptionDeserializerTest {

    // Registered as GsonModule.provideGson registers them.
    private val gson: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        .registerTypeAdapter(PurchasedSubscription::class.java, PurchasedSubscriptionDeserializer())
        .registerTypeAdapter(Array<PurchasedSubscription>::class.java, PurchasedSubscriptionsArrayDeserializer())
        .create()

    @Test
    fun readsPurchasedBundlesIntoTheFieldsTheAppShows() {
        // The second bundle lacks price, channels and every purchase field except an availableTo
        // that no date format reads, so it exercises the fallbacks.
        val json = """[
            {"_id": "bundle-1", "price": "4.99", "discountedAnnualPrice": "39.99", "amountAnnual": "49.99",
             "channels": ["news", "sports"],
             "purchase": {"_id": "purchase-1", "name": "Gold", "description": "Every channel",
                          "isRecurring": true, "status": "active", "planType": "monthly",
                          "availableTo": "2027-01-31T10:00:00.000Z"}},
            {"_id": "bundle-2", "discountedAnnualPrice": null, "amountAnnual": "19.99", "purchase": {"availableTo": "next month"}}
        ]"""

        // Destructuring takes the first two elements. If fewer than two come back, component2
        // throws and the test fails instead of checking nothing.
        val (gold, second) = gson.fromJson(json, Array<PurchasedSubscription>::class.java)

        assertEquals("bundle-1", gold.id)
        assertEquals("purchase-1", gold.purchaseId)
        assertEquals("Gold", gold.title)
        assertEquals(true, gold.isRecurring)
        assertEquals("active", gold.purchaseStatus)
        assertEquals(listOf("news", "sports"), gold.channels)
        // The expectation is a Date built from epoch milliseconds, so equality is on the exact
        // instant, down to the millisecond.
        assertEquals(Date(1801389600000L), gold.purchaseAvailableTo)
        assertEquals("4.99", gold.price)
        // The discounted annual price wins over the regular one.
        assertEquals("39.99", gold.annualPrice)

        // An unreadable date is left out; missing texts are empty and, with no discounted price
        // (null here), the regular annual price is used.
        assertNull(second.purchaseAvailableTo)
        // The title comes from purchase.name, which the second bundle lacks. The expected value is
        // an empty string, not null.
        assertEquals("", second.title)
        // Without a channels key the expectation is an empty list, not null.
        assertEquals(emptyList<String>(), second.channels)
        assertEquals("19.99", second.annualPrice)
    }
}
