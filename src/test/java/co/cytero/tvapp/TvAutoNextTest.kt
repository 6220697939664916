package co.cytero.tvapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.leanback.media.PlaybackTransportControlGlue
import androidx.test.platform.app.InstrumentationRegistry
import co.cytero.start.AppStart
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment
import co.cytero.tvapp.ui.VideoExampleActivity
import co.cytero.tvapp.ui.activity.BundlesActivity
import co.cytero.tvapp.ui.activity.InactiveLiveEventActivity
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.R
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * TV playback from the start: auto-next of episodes (T5), the countdown of an upcoming live event
 * (T7), and changing channel from the live guide's channel strip in full screen (T9).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvAutoNextTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /** The TV start: splash, then the browse screen. */
    private fun openBrowse(): Activity {
        AppStart.giveDeviceId()
        Robolectric.buildActivity(co.cytero.tvapp.ui.activity.SplashActivity::class.java).setup()
        return AppStart.open(AppStart.nextStartedActivity(20_000)!!)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) AppStart.settle(200)
    }

    /** The first shown view whose text is [text], under [root]. */
    private fun viewWithText(root: View, text: String): View? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Clicks the card that shows [title] (its clickable parent), waiting for it to appear. */
    private fun clickCard(activity: Activity, title: String) {
        waitFor { viewWithText(activity.window.decorView, title) != null }
        var view = checkNotNull(viewWithText(activity.window.decorView, title)) { "no \"$title\": ${AppStart.visibleTexts(activity)}" }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /** The search orb of [browse], [query] searched under the [filter] tab, and the result [title] opened. */
    private fun searchAndOpen(browse: Activity, query: String, filter: String, title: String): Activity {
        browse.findViewById<View>(androidx.leanback.R.id.title_orb).performClick()
        val search = AppStart.open(AppStart.nextStartedActivity(5_000)!!)
        val edit = search.findViewById<EditText>(R.id.searchEditText)
        edit.setText(query)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        viewWithText(search.findViewById(R.id.filters_group_container), filter)!!.performClick()
        clickCard(search, title)
        return AppStart.open(AppStart.nextStartedActivity(5_000)!!)
    }

    /** The player's glue, as the TV playback manager made it for the fragment. */
    private fun glue(player: Activity): PlaybackTransportControlGlue<*> {
        val fragment = (player as VideoExampleActivity).supportFragmentManager.findFragmentByTag("VideoConsumption")
                as VideoConsumptionExampleFragment
        fun field(owner: Any, name: String): Any? = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
        return field(field(fragment, "mPlaybackManager")!!, "mediaPlayerGlue") as PlaybackTransportControlGlue<*>
    }

    @Test
    fun anEpisodePlayedToItsEndIsFollowedByTheNextEpisode() {
        val details = searchAndOpen(openBrowse(), "Harbour", "Series", "Harbour Lights")
        clickCard(details, "Arrival")
        val player = AppStart.open(AppStart.nextStartedActivity(10_000)!!)

        val glue = glue(player)
        // Robolectric draws no video surface, so the glue never counts as prepared; the player
        // has the episode once its duration is known.
        waitFor { glue.title == "Arrival" && glue.duration > 0 }
        assertTrue("Arrival is loaded", glue.title == "Arrival" && glue.duration > 0)
        // Played to its end: from a second before it.
        glue.seekTo(glue.duration - 1_000)
        glue.play()
        waitFor { "Nets" in AppStart.visibleTexts(player) }
        assertTrue("the next episode follows: ${AppStart.visibleTexts(player)}", "Nets" in AppStart.visibleTexts(player))
        assertFalse(player.isFinishing)
    }

    @Test
    fun upcomingEventCountsDownToItsUtcStart() {
        val screen = searchAndOpen(openBrowse(), "Gala", "Live", "Autumn Gala")
        assertEquals(InactiveLiveEventActivity::class.java, screen.javaClass)
        val countdown = Regex("""(\d+) days? (\d\d):(\d\d):(\d\d)""")
        waitFor { AppStart.visibleTexts(screen).any { countdown.matches(it) } }
        val shown = AppStart.visibleTexts(screen)
        assertTrue(shown.toString(), "Autumn Gala" in shown && shown.any { countdown.matches(it) })
        val (days, hours, minutes, seconds) = countdown.find(shown.first { countdown.matches(it) })!!.destructured
        val left = TimeUnit.DAYS.toMillis(days.toLong()) + TimeUnit.HOURS.toMillis(hours.toLong()) +
                TimeUnit.MINUTES.toMillis(minutes.toLong()) + TimeUnit.SECONDS.toMillis(seconds.toLong())
        // The stand-in's start time is UTC ("…Z").
        val item = CyteroApplication.getInstance().appComponent.provideCacheRepository().getItemByUid("le-next")!!
        val start = Instant.parse(item.liveEvent!!.startTime).toEpochMilli()
        assertTrue("$left ms left, start in ${start - System.currentTimeMillis()} ms",
                abs(start - System.currentTimeMillis() - left) < 10_000)
    }

    /**
     * Draws the screen as the display would, for up to [ms] or until [done]: MotionLayout moves
     * between the guide and full screen only as frames are drawn, and Robolectric draws none. The
     * clock of the main looper runs no faster than the real one.
     */
    private fun frames(activity: Activity, ms: Long, done: () -> Boolean = { false }) {
        val bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888)
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end && !done()) {
            activity.window.decorView.draw(Canvas(bitmap))
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** A remote's key: down and up; a D-pad key no view takes moves the focus, as the window does. */
    private fun press(activity: Activity, code: Int) {
        val now = SystemClock.uptimeMillis()
        val handled = activity.dispatchKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))
        val direction = mapOf(KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT)[code]
        if (!handled && direction != null) activity.window.decorView.findFocus()?.focusSearch(direction)?.requestFocus(direction)
        activity.dispatchKeyEvent(KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0))
        frames(activity, 100)
    }

    @Test
    fun theChannelStripInFullScreenChangesTheChannel() {
        // A remote, not a touch screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val browse = Tv.openMain()
        Tv.header(browse, "Live TV")
        val player = browse.findViewById<PlayerView>(R.id.player)
        val strip = browse.findViewById<View>(R.id.channels_fullscreen)
        fun playing() = player.player?.currentMediaItem?.playbackProperties?.uri?.path
        // The Live TV guide plays its first channel.
        waitFor { playing() == "/media/lc-1/index.m3u8" }
        assertEquals("/media/lc-1/index.m3u8", playing())

        // OK on the Live TV header enters the guide; OK twice on the playing channel: full screen.
        val channels = browse.findViewById<View>(R.id.channels)
        press(browse, KeyEvent.KEYCODE_DPAD_CENTER)
        frames(browse, 3_000) { channels.hasFocus() }
        press(browse, KeyEvent.KEYCODE_DPAD_CENTER)
        press(browse, KeyEvent.KEYCODE_DPAD_CENTER)
        // The change to full screen runs on the app's clock, which each drawn frame moves 10 ms on:
        // a busy machine draws fewer frames in the same time.
        frames(browse, 10_000) { strip.isShown && strip.hasFocus() }
        assertTrue("the strip shows in full screen: ${AppStart.visibleTexts(browse)}", strip.isShown && strip.hasFocus())

        // Right to Sports Two, OK: the guide asks its play-url, and as the anonymous viewer lacks
        // its bundle, the bundles screen opens and City One stops.
        press(browse, KeyEvent.KEYCODE_DPAD_RIGHT)
        frames(browse, 2_000) { "Match Day" in AppStart.visibleTexts(browse) }
        assertTrue(AppStart.visibleTexts(browse).toString(), "Match Day" in AppStart.visibleTexts(browse))
        press(browse, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(BundlesActivity::class.java.name, AppStart.nextStartedActivity(5_000)?.component?.className)
        assertEquals(null, playing())

        // Left to City One, OK: it plays again. Down hides the strip, up brings it back.
        press(browse, KeyEvent.KEYCODE_DPAD_LEFT)
        press(browse, KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor { playing() == "/media/lc-1/index.m3u8" }
        assertEquals("/media/lc-1/index.m3u8", playing())
        press(browse, KeyEvent.KEYCODE_DPAD_DOWN)
        frames(browse, 2_000) { !strip.isShown }
        assertFalse(strip.isShown)
        press(browse, KeyEvent.KEYCODE_DPAD_UP)
        frames(browse, 2_000) { strip.isShown && strip.hasFocus() }
        assertTrue(strip.isShown && strip.hasFocus())
    }

}
