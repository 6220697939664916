/*
 * Drives the TV app in a landscape television configuration from the Live TV guide to a paid
 * channel. OK on that channel opens the bundles screen and, for an anonymous viewer, the
 * activation-code sign-in screen on top of it. paidChannel walks the D-pad path and hands both
 * activity controllers to the test. close then passes the sign-in screen's result back to the
 * bundles screen by hand, since Robolectric does not deliver results between activities. The API
 * is started once before any test, and the process-wide Session tells an anonymous viewer from a
 * signed-in one.
 */
package co.cytero.tvapp

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import co.cytero.start.AppStart
import co.cytero.start.AppStart.Companion.visibleTexts
import co.cytero.videoapp.R
import co.cytero.videoapp.data.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * TV bundles (T10) and sign-in by activation code (T11), from the guide's paid channel: the bundles
 * screen asks an anonymous viewer to sign in first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvBundlesAndSignInTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /** OK on the guide's second channel, which needs a bundle: the bundles screen, then the sign-in code. */
    private fun paidChannel(): Pair<ActivityController<out Activity>, ActivityController<out Activity>> {
        // Started activities are taken in the order they opened: the bundles screen first, then
        // the sign-in screen it launched.
        val main = Tv.openMain()
        Tv.header(main, "Live TV")
        Tv.waitFor(main, "no guide") { "002" in visibleTexts(main) }
        Tv.press(main, KeyEvent.KEYCODE_DPAD_RIGHT)
        Tv.waitFor(main, "the channels take no focus") { main.findViewById<View>(R.id.channels).hasFocus() }
        // Down from the first channel to the second, whose number "002" the guide was waited for
        // above.
        Tv.press(main, KeyEvent.KEYCODE_DPAD_DOWN)
        Tv.press(main, KeyEvent.KEYCODE_DPAD_CENTER)
        val bundles = Tv.next()
        assertEquals("BundlesActivity", bundles.get().javaClass.simpleName)
        val signIn = Tv.next()
        assertEquals("AuthByCodeActivity", signIn.get().javaClass.simpleName)
        return bundles to signIn
    }

    /** The sign-in screen's result handed to the bundles screen, as the system does when it closes. */
    private fun close(signIn: ActivityController<out Activity>, bundles: ActivityController<out Activity>) {
        val closed = shadowOf(signIn.get())
        // The request intent comes from the bundles screen's own started-for-result record, so the
        // result is matched to the request code it used when opening sign-in.
        shadowOf(bundles.get()).receiveResult(shadowOf(bundles.get()).nextStartedActivityForResult.intent,
                closed.resultCode, closed.resultIntent)
        // The sign-in controller is only torn down after its result has been delivered.
        signIn.pause().stop().destroy()
    }

    @Test
    fun signInByActivationCode() {
        val (bundles, signIn) = paidChannel()
        val screen = signIn.get()
        val codeView = screen.findViewById<TextView>(R.id.tvActivationCode)
        // The code arrives asynchronously, so the wait holds until the view shows exactly six
        // digits before the code is used.
        Tv.waitFor(screen, "no code") { codeView.text.matches(Regex("[0-9]{6}")) }
        assertTrue(visibleTexts(screen).toString(), "https://watch.streamapp.example/activate" in visibleTexts(screen))

        // The screen asks every seven seconds whether its code was entered: not after a wrong entry.
        val opened = System.currentTimeMillis()
        assertEquals(401, Tv.activate(codeView.text.toString(), "secret999"))
        while (System.currentTimeMillis() < opened + 8_500) AppStart.settle(100)
        // After a poll that finds no valid entry, the screen stays open and the viewer stays
        // anonymous.
        assertFalse(screen.isFinishing)
        assertTrue(Session.getInstance().isAnonymous)
        assertEquals(200, Tv.activate(codeView.text.toString(), "secret123"))
        // The ten-second limit exceeds the poll interval, so the correct entry (200) must be
        // picked up by the next poll.
        Tv.waitFor(screen, "polling does not sign in", 10_000) { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertFalse(Session.getInstance().isAnonymous)

        // The viewer holds Sports Pass: the bundles screen lets the channel play.
        close(signIn, bundles)
        // Once it has the sign-in result, the bundles screen finishes with RESULT_OK because the
        // signed-in viewer holds the channel's bundle.
        Tv.waitFor(bundles.get(), "the bundles screen stays for a viewer who holds Sports Pass") { bundles.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(bundles.get()).resultCode)
    }

    @Test
    fun bundlesAreAnsweredUnpaid() {
        val (bundles, signIn) = paidChannel()
        // Skip finishes the sign-in screen at once, as the assertion right after the click shows,
        // and the viewer stays anonymous.
        signIn.get().findViewById<View>(R.id.btn_skip).performClick()
        assertTrue(signIn.get().isFinishing)
        close(signIn, bundles)
        val screen = bundles.get()
        Tv.waitFor(screen, "no bundles") {
            visibleTexts(screen).containsAll(listOf("A subscription is needed to watch this channel.", "Sports Pass", "$4.99", "/month"))
        }

        // OK on the offer: the billing library finds no store, so nothing is bought.
        Tv.press(screen, KeyEvent.KEYCODE_DPAD_CENTER)
        // The failure is read from the latest toast, and the bundles screen must stay open with
        // its offer still shown.
        Tv.waitFor(screen, "no answer from billing") { ShadowToast.getTextOfLatestToast() == "The purchase failed." }
        assertFalse(screen.isFinishing)
        assertTrue(visibleTexts(screen).containsAll(listOf("Sports Pass", "$4.99")))
    }
}
