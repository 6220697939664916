/*
 * Tests where SplashActivity leads depending on the consumer config: to the welcome screen when it
 * has no funnel, and to the paywall when it has one. openSplash clears the DataProvider's
 * consumer, gives the device an id, runs SplashActivity and opens whatever activity it starts.
 * assertPlaysTheLandingClip polls a PlayerView until it plays, then checks it is looping the raw
 * resource named landing. The funnel test removes that field from the API server's shared consumer
 * and puts it back in finally, so later tests still see it.
 */
package co.cytero.videoapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import co.cytero.start.AppStart
import co.cytero.videoapp.paywall.presentation.ui.activity.PayWallActivity
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * P4: a consumer without a funnel gets the welcome screen at launch, where the landing clip plays
 * behind the pages and Terms, Log in and Skip lead on; P32: the paywall plays the same clip.
 */
@RunWith(RobolectricTestRunner::class)
class WelcomeTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /** The landing clip, looping, is what [view]'s player plays. */
    private fun assertPlaysTheLandingClip(view: PlayerView) {
        val app = RuntimeEnvironment.getApplication()
        // The resource id is looked up by name at run time and turned into the raw-resource URI
        // form that ExoPlayer's RawResourceDataSource reads.
        val clip = RawResourceDataSource.buildRawResourceUri(app.resources.getIdentifier("landing", "raw", app.packageName))
        val end = System.currentTimeMillis() + 10_000
        // Polls in 100 ms steps for up to 10 s; the loop never fails by itself, so the assertions
        // below report the player's state and error.
        while (view.player?.isPlaying != true && System.currentTimeMillis() < end) AppStart.settle(100)
        // Fails with a clear message when the view never got a player, before the !! calls below
        // could throw.
        val player = checkNotNull(view.player) { "no player on the clip's view" }
        assertEquals(clip, player.currentMediaItem!!.playbackProperties!!.uri)
        assertTrue("state ${player.playbackState}, error ${player.playerError}", player.isPlaying)
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode)
    }

    private fun openSplash(): Activity {
        // A launch is a new process, whose DataProvider holds no consumer yet (here the JVM keeps
        // the one an earlier test's launch loaded).
        co.cytero.videoapp.data.DataProvider.getInstance().consumer = null
        // The device id is set before the splash runs, which happens inside setup().
        AppStart.giveDeviceId()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Waits up to 15 s for whatever the splash starts, then opens that intent as a live
        // activity.
        return AppStart.open(AppStart.nextStartedActivity(15_000)!!)
    }

    @Test
    fun consumerWithoutFunnelGetsTheWelcomeScreenWithTheLandingClip() {
        // Keeps the removed value so that finally can put the same value back.
        val funnel = AppStart.api.consumer().remove("funnel")
        try {
            val welcome = openSplash()
            assertEquals(WelcomeActivity::class.java, welcome.javaClass)
            assertPlaysTheLandingClip(welcome.findViewById(R.id.video))

            // Terms of Service opens the terms page in the browser.
            val terms = welcome.findViewById<TextView>(R.id.terms)
            // Takes the first clickable span in the text; the test fails with an index error when
            // there is none.
            val link = (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java)[0]
            assertEquals("Terms of Service", terms.text.subSequence((terms.text as Spanned).getSpanStart(link),
                    (terms.text as Spanned).getSpanEnd(link)).toString())
            // Calls the span's handler directly, as a tap on that stretch of text would.
            link.onClick(terms)
            val browser = shadowOf(welcome).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, browser.action)
            assertEquals(Uri.parse(CyteroApplication.getInstance().remoteConfig.getData().termsUrl), browser.data)

            welcome.findViewById<TextView>(R.id.login_email).performClick()
            // Log in starts its screen for a result, so it shows up in the for-result queue rather
            // than the plain one.
            assertEquals(EmailAuthActivity::class.java.name, shadowOf(welcome).nextStartedActivityForResult.intent.component!!.className)

            welcome.findViewById<TextView>(R.id.skip).performClick()
            assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
            // Skip both starts the main screen and finishes the welcome screen.
            assertTrue(welcome.isFinishing)
        } finally {
            AppStart.api.consumer().add("funnel", funnel)
        }
    }

    @Test
    fun payWallPlaysTheLandingClip() {
        // Here the consumer's funnel is left in place, and the splash leads to the paywall.
        val payWall = openSplash()
        assertEquals(PayWallActivity::class.java, payWall.javaClass)
        assertPlaysTheLandingClip(payWall.findViewById(R.id.payWallVideo))
    }
}
