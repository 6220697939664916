/*
 * Tests the TV details screens and the player, reaching each item by typing a query into search
 * and opening a hit by section and title. Each test follows started activities in order with
 * Tv.next and gives the player a surface with Tv.giveSurface before expecting movie playback.
 * Playback state is read from what the screen shows: the Pause or Play control found by its
 * description, the elapsed-time label through shownSeconds, and the window's keep-screen-on flag
 * through keepsScreenOn. The resume test relies on the player keeping its position when it closes,
 * and on the search screen still being open so the same result can be opened again.
 */
package co.cytero.tvapp

import android.app.Activity
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.cytero.start.AppStart
import co.cytero.start.AppStart.Companion.visibleTexts
import co.cytero.videoapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** TV details (T3), playback with the leanback controls (T4) and a locked item, reached through search. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvDetailsAndPlaybackTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /**
     * The infix and binds tighter than !=, so the flag bit is masked before the comparison. The
     * flag is expected on while playing and off while paused.
     */
    private fun keepsScreenOn(activity: Activity) =
            activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    /** The player's elapsed time as the controls show it, in seconds ("--" before it is known). */
    private fun shownSeconds(player: Activity): Int {
        val text = player.findViewById<TextView>(R.id.current_time).text.toString()
        // The parts split on colons are folded as base 60: "1:05" gives 65 and "1:02:03" gives
        // 3723. Text with no colon gives -1, so a wait for ">= 0" holds only once a time is shown.
        return if (":" in text) text.split(":").map { it.toInt() }.reduce { a, b -> a * 60 + b } else -1
    }

    @Test
    fun movieDetailsPlayPauseAndResume() {
        val search = Tv.search(Tv.openMain(), "shore")
        val details = Tv.openResult(search, "Movies", "The Long Shore").get()
        Tv.waitFor(details, "no movie details") { "Tom Berg, Mia Holt" in visibleTexts(details) }
        val shown = visibleTexts(details)
        assertTrue(shown.toString(), shown.containsAll(listOf("The Long Shore", "Drama", "2019", "97 min",
                "Ada Lind", "Play", "Trailer", "Extras", "The Long Shore - Trailer")))

        details.findViewById<Button>(R.id.btnPlay).performClick()
        val playerScreen = Tv.next()
        val player = playerScreen.get()
        Tv.giveSurface(player)
        // Both conditions are needed: the Pause control shows that play was requested, and at
        // least one elapsed second shows that the movie really advances.
        Tv.waitFor(player, "the movie does not play") { Tv.described(player, "Pause") != null && shownSeconds(player) >= 1 }
        assertTrue(visibleTexts(player).toString(), "The Long Shore" in visibleTexts(player))
        assertTrue(keepsScreenOn(player))

        Tv.described(player, "Pause")!!.performClick()
        Tv.waitFor(player, "no pause") { Tv.described(player, "Play") != null && !keepsScreenOn(player) }
        // Paused for 1.5 s, the shown time must not move.
        val pausedAt = shownSeconds(player)
        AppStart.settle(1_500)
        assertEquals(pausedAt, shownSeconds(player))
        Tv.described(player, "Play")!!.performClick()
        Tv.waitFor(player, "does not play on") {
            // More than one second past the pause point is required, so the clock has advanced
            // since Play and has not just stayed on the paused value.
            Tv.described(player, "Pause") != null && keepsScreenOn(player) && shownSeconds(player) > pausedAt + 1
        }

        // Back from the player, which keeps where it stopped: the movie opened again offers Resume and plays on from there.
        Tv.press(player, KeyEvent.KEYCODE_BACK)
        // The first Back may leave the player open, so a second one is sent only in that case.
        if (!player.isFinishing) Tv.press(player, KeyEvent.KEYCODE_BACK)
        assertTrue(player.isFinishing)
        // The last shown position is the lower bound for where the reopened movie must start.
        val watched = shownSeconds(player)
        playerScreen.pause().stop().destroy()
        // The search screen is still alive behind the player, and its first list child is clicked
        // to open the same movie's details again.
        search.findViewById<RecyclerView>(R.id.list).getChildAt(0).performClick()
        val again = Tv.next().get()
        Tv.waitFor(again, "no resume") { "Resume" in visibleTexts(again) }
        again.findViewById<Button>(R.id.btnPlay).performClick()
        val resumed = Tv.next().get()
        Tv.giveSurface(resumed)
        // Any shown time ends the wait, and a short settle lets the position update before it is
        // compared with the watched time.
        Tv.waitFor(resumed, "the resumed movie does not play") { shownSeconds(resumed) >= 0 }
        AppStart.settle(300)
        assertTrue("resumed at ${shownSeconds(resumed)} s, watched $watched s", shownSeconds(resumed) >= watched)
    }

    @Test
    fun seriesDetailsListTheSeasonsAndPlayTheFirstEpisode() {
        val search = Tv.search(Tv.openMain(), "harbour")
        val details = Tv.openResult(search, "Series", "Harbour Lights").get()
        Tv.waitFor(details, "no seasons") { "Season 1" in visibleTexts(details) }
        val shown = visibleTexts(details)
        assertTrue(shown.toString(), shown.containsAll(listOf("Harbour Lights", "Life in a small port town.",
                "Play first episode", "Arrival", "Nets")))
        // The second season lies below: the D-pad goes down to it.
        Tv.press(details, KeyEvent.KEYCODE_DPAD_DOWN)
        Tv.press(details, KeyEvent.KEYCODE_DPAD_DOWN)
        Tv.waitFor(details, "no second season") { visibleTexts(details).containsAll(listOf("Season 2", "The Storm", "After")) }
        assertFalse(visibleTexts(details).toString(), "Extras" in visibleTexts(details))
        // Two Ups bring focus back, and the wait holds until the Play button is shown again.
        Tv.press(details, KeyEvent.KEYCODE_DPAD_UP)
        Tv.press(details, KeyEvent.KEYCODE_DPAD_UP)
        Tv.waitFor(details, "the Play button does not come back") { details.findViewById<Button>(R.id.btnPlay)?.isShown == true }

        details.findViewById<Button>(R.id.btnPlay).performClick()
        val player = Tv.next().get()
        // No surface is given here: the wait only needs the Pause control, which shows that the
        // episode was started.
        Tv.waitFor(player, "the first episode does not play") { Tv.described(player, "Pause") != null }
        assertTrue(visibleTexts(player).toString(), "Arrival" in visibleTexts(player))
    }

    @Test
    fun lockedMovieOpensTheBundles() {
        val search = Tv.search(Tv.openMain(), "lanterns")
        val details = Tv.openResult(search, "Movies", "Paper Lanterns").get()
        Tv.waitFor(details, "no movie details") { "Ken Ito" in visibleTexts(details) }
        details.findViewById<Button>(R.id.btnPlay).performClick()
        // A locked item still starts the player, which at once opens the bundles screen and never
        // shows its Pause control.
        val player = Tv.next().get()

        val bundles = Tv.next()
        assertEquals("BundlesActivity", bundles.get().javaClass.simpleName)
        assertTrue(Tv.described(player, "Pause") == null)
        // An anonymous viewer signs in first.
        assertEquals("AuthByCodeActivity", Tv.next().get().javaClass.simpleName)
    }
}
