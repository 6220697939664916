/*
 * Drives two Robolectric scenarios against the local API, which is started once for the class. In
 * the first, a featured live event on Discover sends an anonymous viewer to the paywall and plays
 * live after sign-in. In the second, the cast buttons of the shelf player and of the live event
 * player each open an empty route chooser, and playback continues. Private helpers click the
 * featured page, wait for the event's PlayerView to play and read the chooser's visible texts.
 * Each test opens its own main screen, and the second test resets AndroidX's media router before
 * it does.
 */
package co.cytero.videoapp

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.cytero.start.AppStart
import co.cytero.videoapp.PlayerSteps.shown
import co.cytero.videoapp.PlayerSteps.signIn
import co.cytero.videoapp.PlayerSteps.tapShelfVideo
import co.cytero.videoapp.PlayerSteps.timeOf
import co.cytero.videoapp.PlayerSteps.waitFor
import co.cytero.videoapp.paywall.presentation.ui.activity.PayWallActivity
import co.cytero.videoapp.ui.activity.PlaybackActivity
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The live event player (P22, PlaybackActivity of playback V2) from Discover's featured "Cup Final",
 * and the cast buttons of both players on the stub cast path (P24).
 */
@RunWith(RobolectricTestRunner::class)
class LiveEventPlaybackTest {

    /**
     * The API is started once for the whole class, before any test opens a screen.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()

    }

    @Test
    fun theCupFinalIsLockedForAnAnonymousViewerAndPlaysLiveOnceSignedIn() {
        val main = AppStart.openPhoneMain()

        // Cup Final is in the Sports Pass: anonymous, its player turns to the paywall.
        assertEquals(PlaybackActivity::class.java, tapFeatured(main, "Cup Final").javaClass)
        // tapFeatured already took the PlaybackActivity's intent, so this reads the next start:
        // the paywall that screen launched within 5 s.
        assertEquals(PayWallActivity::class.java.name, AppStart.nextStartedActivity(5_000)!!.component!!.className)

        // The viewer holds the pass: the event plays live, from the stand-in's stream.
        signIn()
        val playback = tapFeatured(main, "Cup Final")
        val player = playerOf(playback)
        assertTrue(AppStart.visibleTexts(playback).contains("Cup Final"))
        // isCurrentWindowLive holds only when the player treats the loaded window as live.
        assertTrue(player.player!!.isCurrentWindowLive)
        // The URI is matched by substring, so only the path part has to agree, not the host or
        // port.
        assertTrue(player.player!!.currentMediaItem!!.playbackProperties!!.uri.toString().contains("/media/le-now/"))
        // No further activity starts within 500 ms, so once signed in the player no longer hands
        // off to the paywall.
        assertEquals(null, AppStart.nextStartedActivity(500))
    }

    @Test
    fun theCastButtonsFindNoDeviceAndPlaybackStaysOnThePhone() {
        // Robolectric renews the system's media router for each test; AndroidX keeps its own in a static.
        androidx.mediarouter.media.MediaRouter::class.java.getDeclaredField("sGlobal").apply { isAccessible = true }.set(null, null)
        val main = AppStart.openPhoneMain()
        tapShelfVideo(main, "News Clips", "Morning Headlines")
        // The shown time reads like "0:05 / 10:00". Once it stops starting with "0:00", the video
        // has played at least a second.
        assertTrue(waitFor(10_000) { !timeOf(main, "Morning Headlines").startsWith("0:00") })

        // The legacy player's cast button: the route chooser finds nothing; closed, the phone plays on.
        main.findViewById<View>(R.id.btn_chromecast).performClick()
        // The texts come in depth-first order: the chooser's title, then its searching message.
        // Any device row would add a text and fail the equality.
        assertEquals(listOf("Cast to", "Finding devices"), chooserTexts())
        ShadowDialog.getLatestDialog().cancel()
        // This is a snapshot taken after the dialog is cancelled. The time must then change within
        // 5 s, which happens only while the phone keeps playing.
        val before = timeOf(main, "Morning Headlines")
        assertTrue(waitFor(5_000) { timeOf(main, "Morning Headlines") != before })

        // The live event player's cast button (StubCastService): the same, and the event plays on.
        main.onBackPressed()
        // Signing in lifts the pass gate seen in the first test, so the featured tap reaches a
        // playing event.
        signIn()
        val playback = tapFeatured(main, "Cup Final")
        val player = playerOf(playback)
        (player.parent as View).performClick()
        playback.findViewById<View>(R.id.media_route_button).performClick()
        assertEquals(listOf("Cast to", "Finding devices"), chooserTexts())
        ShadowDialog.getLatestDialog().cancel()
        // One second after the chooser is cancelled, the event player must still report playing.
        AppStart.settle(1_000)
        assertTrue(player.player!!.isPlaying)
    }

    /** The texts of the route chooser the cast button opened. */
    private fun chooserTexts(): List<String> {
        // Lets the dialog the click requested be shown before it is read.
        AppStart.settle(500)
        val chooser = ShadowDialog.getLatestDialog()
        // Fails when the latest dialog is another kind or is no longer showing, so the texts read
        // below are the chooser's.
        assertTrue(chooser is androidx.mediarouter.app.MediaRouteChooserDialog && chooser.isShowing)
        return texts(chooser.window!!.decorView)
    }

    /**
     * Collects non-blank TextView texts depth-first. A view that isn't shown hides its whole
     * subtree, so for example a gone label inside a visible row yields nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is android.widget.TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the featured page titled [title] on Discover; gives the screen it opens. */
    private fun tapFeatured(main: Activity, title: String): Activity {
        // Goes back to the top of Discover's list, so a featured title scrolled away by earlier
        // steps can show again and be found.
        main.findViewById<RecyclerView>(R.id.videos_superview).scrollToPosition(0)
        AppStart.settle(300)
        // Finds the title's text view. The non-null assertion fails the test when no shown view
        // reads it.
        var page = shown(main.window.decorView, title)!!
        // Climbs to the pager's direct child, the page itself, which takes the click. With no
        // pager above it, the cast to View fails at the root.
        while (page.parent !is ViewPager) page = page.parent as View
        page.performClick()
        // Waits up to 5 s for the screen the click started, and opens it.
        return AppStart.open(AppStart.nextStartedActivity(5_000)!!)
    }

    /** The player of the live event screen once it plays (the screen shows it when the stand-in gave the stream). */
    private fun playerOf(playback: Activity): PlayerView {
        // waitFor catches failures, so a missing player before the stream arrives counts as not
        // playing yet. After 10 s the assertion fails.
        assertTrue(waitFor(10_000) { playback.findViewById<PlayerView>(R.id.player_view).player!!.isPlaying })
        return playback.findViewById(R.id.player_view)
    }
}
