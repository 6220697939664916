/*
 * Starts the phone splash with the API addresses pointed at a local port nothing listens on, and
 * expects an alert dialog whose message is one of the app's three request-error strings. The
 * properties are set in @BeforeClass, before the application is created. The test then pumps the
 * main looper in 200 ms steps until a dialog appears or 15 seconds of real time pass.
 */
package co.cytero.start

import co.cytero.videoapp.R
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import java.net.ServerSocket

/** The phone start when the API does not answer. */
@RunWith(RobolectricTestRunner::class)
class ApiDownStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtNothing() {
            // A port of this machine that was free a moment ago, so nothing listens on it.
            val port = ServerSocket(0).use { it.localPort }
            System.setProperty("app.endpoint", "http://127.0.0.1:$port/")
            System.setProperty("app.searchBaseUrl", "http://127.0.0.1:$port/")
            // An empty cast app id, as AppStart sets it for Robolectric.
            System.setProperty("app.chromecastAppId", "")
        }
    }

    @Test
    fun phoneShowsTheErrorAlert() {
        Robolectric.buildActivity(co.cytero.videoapp.SplashActivity::class.java).setup()
        val errors = listOf(R.string.error_request_failed, R.string.error_server_failed, R.string.error_network_unavailable)
            .map { RuntimeEnvironment.getApplication().getString(it) }

        val end = System.currentTimeMillis() + 15_000
        // Each AppStart.settle step runs queued main-thread work, which the failed request's error
        // handling needs in order to reach the dialog.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) AppStart.settle(200)

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue("no alert", dialog != null && dialog.isShowing)
        val message = org.robolectric.Shadows.shadowOf(dialog).message.toString()
        // Any one of the three messages passes. The assertion's message is the dialog text itself,
        // so a failure shows what was shown instead.
        assertTrue(message, message in errors)
    }
}
