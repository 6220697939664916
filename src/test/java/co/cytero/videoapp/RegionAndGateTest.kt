/*
 * Launches the splash screen under Robolectric against the local API and checks what stands
 * between launch and the main screen. A consumer with "geofencing" entries makes the launch ask
 * for location, and refusing opens the region screen. A fix can also be handed to the splash's
 * validator by reflection. The PlaceGeocoder shadow then names the place, so the country and area
 * in PlaceGeocoder.place decide between the region screen and the paywall. The paywall's failed
 * trial and its close lead to the main screen. A push opens a deep link that restarts the launch
 * and shows the channel it names. Phone.changeConsumer sets a test's consumer, and Phone.cleanUp
 * puts it back after each test.
 */
package co.cytero.videoapp

import android.app.AlertDialog
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import co.cytero.start.AppStart
import co.cytero.videoapp.Phone.tap
import co.cytero.videoapp.Phone.texts
import co.cytero.videoapp.Phone.waitFor
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.gson.JsonParser
import com.pushwoosh.Pushwoosh
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/**
 * The gates of the start: the region check, the paywall, and a push that opens its screen past
 * them, from the launcher against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RegionAndGateTest.PlaceGeocoder::class])
class RegionAndGateTest {

    /** The device's geocoder (a system service) names the place of a fix: here, [place]. */
    @Implements(Geocoder::class)
    class PlaceGeocoder {
        /**
         * The address is static, shared by every fix and test, and stays as last set until
         * changed.
         */
        companion object {
            var place: Address? = null
        }

        /**
         * Ignores the coordinates and maxResults, and returns an empty list while place is null.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = listOfNotNull(place)
    }

    companion object {
        /**
         * The API is started once for the class, before the first launch.
         */
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /**
     * Restores the consumer and drops DataProvider's singleton, so the next test starts anew.
     */
    @After
    fun cleanUp() = Phone.cleanUp()

    private fun launch(): SplashActivity {
        // A device id is given before every launch.
        AppStart.giveDeviceId()
        // setup() takes the splash through create, start and resume, which starts its checks.
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /** The location dialog the launch shows for a consumer with regions (Play services' own may show too). */
    private fun locationDialog(): AlertDialog {
        // Only a showing AlertDialog whose first text is this title counts, so another location
        // dialog isn't matched; the newest match wins.
        fun shown() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .lastOrNull { it.isShowing && texts(it.window!!.decorView).firstOrNull() == "Allow location access" }
        // Waits the default 10 s for the dialog.
        assertTrue(waitFor { shown() != null })
        return shown()!!
    }

    @Test
    fun regionsAskForTheLocationAndDontAllowShowsTheRegionScreen() {
        // Sets one region: the US, limited to the state list ["CA"].
        Phone.changeConsumer { add("geofencing", JsonParser.parseString("""[{"country":"US","states":["CA"]}]""")) }
        val splash = launch()
        val dialog = locationDialog()
        // Expects the title, the message, then the negative and positive buttons, in layout order.
        assertEquals(listOf("Allow location access",
            "This app needs your location to check that its content can be shown in your region.", "Don't allow", "Allow"),
            texts(dialog.window!!.decorView))

        // The negative button is "Don't allow".
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Opens the next screen started within 2 s.
        val region = AppStart.open(AppStart.nextStartedActivity(2_000)!!)
        assertTrue(region is DisableInRegionActivity)
        assertEquals(listOf("This app is not available in your region."), texts(region))
        // The splash ends once it has sent the viewer to the region screen.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun theValidatorLetsTheListedRegionsInAndKeepsTheOthersOut() {
        Phone.changeConsumer {
            // Sets two regions: the US limited to ["CA"], and France with no state list.
            add("geofencing", JsonParser.parseString("""[{"country":"US","states":["CA"]},{"country":"FR"}]"""))
        }
        // After "Allow", Play services' location (which this host lacks) hands the validator a fix.
        fun screenForFixIn(country: String, area: String): String? {
            // Each call launches a new splash, waits for its dialog, and reads the validator from
            // its private field.
            val validator = SplashActivity::class.java.getDeclaredField("mGeofencingValidator")
                .apply { isAccessible = true }.get(launch().also { locationDialog() })
            // Set before the callback runs, so the geocoder answers this fix with the given
            // country code and admin area.
            PlaceGeocoder.place = Address(Locale.US).apply { countryCode = country; adminArea = area }
            (validator.javaClass.getDeclaredField("mLocationCallback").apply { isAccessible = true }
                .get(validator) as LocationCallback).onLocationResult(LocationResult.create(listOf(Location("fused"))))
            // Reads the screen the fix led to, named relative to the app package; it is null if
            // nothing starts within 5 s.
            return AppStart.nextStartedActivity(5_000)?.component?.shortClassName
        }

        // The US with an area outside the list leads to the region screen.
        assertEquals(".DisableInRegionActivity", screenForFixIn("US", "Texas"))
        // The US in the listed state lets the launch go on to the paywall.
        assertEquals(".paywall.presentation.ui.activity.PayWallActivity", screenForFixIn("US", "California"))
        // A country without a state list lets any area in.
        assertEquals(".paywall.presentation.ui.activity.PayWallActivity", screenForFixIn("FR", "Bretagne"))
        // A country not listed at all is kept out.
        assertEquals(".DisableInRegionActivity", screenForFixIn("DE", "Bayern"))
    }

    @Test
    fun payWallShowsTheFunnelsOfferAnswersStartTrialUnpaidAndClosesIntoTheApp() {
        val splash = launch()
        // The paywall is started for a result, and the request intent is kept to hand the result
        // back.
        val (payWall, request) = Phone.openStartedForResult(splash)
        // Waits for the offer to load before reading it.
        assertTrue(waitFor { texts(payWall).contains("Start free trial") })
        assertEquals(listOf("Watch everything", "7 Day Free Trial", "All movies and shows", "Live events", "No ads",
            "7 day free, then 9.99 / recurring", "Start free trial"), texts(payWall))

        tap(payWall, "Start free trial")
        // The purchase fails here with a toast, and the paywall stays open.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "The purchase failed." })
        assertFalse(payWall.isFinishing)

        payWall.findViewById<View>(R.id.payWallClose).performClick()
        // Waits for the paywall to finish, then gives its result to the splash as the system
        // would.
        Phone.returnResult(payWall, splash, request)
        // With that result, the splash goes on to the main screen.
        assertTrue(AppStart.open(AppStart.nextStartedActivity(5_000)!!) is MainActivity)
    }

    @Test
    fun aPushOpensItsScreen() {
        // The push payload carries JSON under "u" that names the "news" channel.
        val push = Bundle().apply { putString("u", """{"contentType":"channel","channelId":"news"}""") }
        // The push is delivered straight to the push library's handler with the application
        // context.
        Pushwoosh.getInstance().onPushReceived(RuntimeEnvironment.getApplication(), push, true)

        val deeplink = AppStart.open(AppStart.nextStartedActivity(2_000)!!)
        // The deep-link screen finishes right after starting the next screen.
        assertTrue(deeplink.isFinishing)
        // The device id is given before the splash it started is opened.
        AppStart.giveDeviceId()
        val splash = AppStart.open(AppStart.nextStartedActivity(2_000)!!)
        assertTrue(splash is SplashActivity)
        // Waits up to 15 s for the main screen; the cast to FragmentActivity gives access to its
        // fragment manager.
        val main = AppStart.open(AppStart.nextStartedActivity(15_000)!!) as FragmentActivity
        assertTrue(main is MainActivity)
        // Reads the texts of whichever fragment is in the main screen's container, evaluated anew
        // on each poll.
        val channel = { texts(main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()) }
        // The channel's shelf and one of its videos must both show.
        assertTrue(waitFor { channel().containsAll(listOf("News Clips", "Morning Headlines")) })
    }
}
