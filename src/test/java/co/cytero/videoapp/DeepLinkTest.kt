/*
 * Sends shared links through the app as VIEW intents made by AppStart.openLink, then checks the
 * screen they reach by its visible texts. link fills one of the app's share formats with the
 * configured domain and the given arguments. openLink opens the result and polls until an expected
 * text shows. cachedItem reads the app's cached copy of an item, so a time on screen can be
 * compared with what the app holds. The API starts once per class. The waits here never fail on
 * their own; the assertions that follow report what was visible.
 */
package co.cytero.videoapp

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.cytero.core.CoreApplication
import co.cytero.core.api.model.VideoItem
import co.cytero.start.AppStart
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Links the app shares, opened as the system opens them: a VIEW intent through the manifest's
 * filters, the splash, then MainActivity, whose AppLoader shows the screen the link names (P3); the
 * upcoming live event's link (P20), and the event's start time on its info sheet (P17).
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    companion object {
        /**
         * Starts the test API once for the whole class, before any test's app makes a request.
         */
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /** A link as the app shares it: one of its share formats on the site's domain. */
    private fun link(format: Int, vararg args: String): String =
            RuntimeEnvironment.getApplication().getString(format, CoreApplication.config.baseDomain, *args)

    /**
     * The texts of the main screen that [url] leads to, once [expected] shows or 10 s have passed:
     * a text of the linked screen alone, as Home, shown first, names the same items.
     */
    private fun openLink(url: String, expected: String): List<String> {
        val main = AppStart.open(AppStart.openLink(url))
        // Ends early once expected shows, but does not fail if it never does. The caller's
        // assertion on the returned texts explains the outcome.
        waitFor { expected in AppStart.visibleTexts(main) }
        // The texts are read before the activity finishes, so each link starts on a fresh
        // activity.
        return AppStart.visibleTexts(main).also { main.finish() }
    }

    /**
     * Checks condition, then lets the app run for 200 ms through AppStart.settle. Stops when the
     * condition holds or 10 s of wall-clock time pass, and never throws.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) AppStart.settle(200)
    }

    /** The app's own copy of the stand-in's item [uid], as the screens read it. */
    private fun cachedItem(uid: String): VideoItem =
            CyteroApplication.getInstance().appComponent.provideCacheRepository().getItemByUid(uid)!!

    @Test
    fun sharedChannelMovieAndSeriesLinksOpenTheirScreens() {
        // A channel's link opens its details; a rotation keeps the screen (MainActivity handles it).
        val main = Robolectric.buildActivity(MainActivity::class.java,
                AppStart.openLink(link(R.string.share_channel_details_url_format, "news"))).setup()
        // The Robolectric controller is kept here because configurationChange below needs it.
        waitFor { "Morning Headlines" in AppStart.visibleTexts(main.get()) }
        assertTrue(AppStart.visibleTexts(main.get()).toString(),
                AppStart.visibleTexts(main.get()).containsAll(listOf("News Clips", "Morning Headlines")))
        val before = main.get()
        // Copies the current configuration with only the orientation switched to landscape.
        main.configurationChange(Configuration(before.resources.configuration)
                .apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        AppStart.settle(500)
        // Getting the same instance back shows the activity handled the rotation itself. A
        // recreated activity would be a different object here.
        assertSame(before, main.get())
        assertFalse(before.isDestroyed)
        // The channel details fragment must still be attached after the rotation.
        assertTrue(before.supportFragmentManager.fragments.any { it is ChannelDetailsFragment && it.isAdded })
        before.finish()

        // Play shows only on the movie details, so waiting for it tells that screen apart from
        // Home.
        val movie = openLink(link(R.string.share_movie_details_url_format, "mv-1", "cinema"), "Play")
        assertTrue(movie.toString(), movie.containsAll(listOf("The Long Shore", "Play")))

        // The main screen's Home caches its featured series as a plain item, and with the stand-in
        // in-process its answer can come before the screen reads the series that the splash cached
        // for the link (a slow start then opens Home): the link is followed once more, as a viewer would.
        val seriesLink = link(R.string.share_series_details_url_format, "se-1", "shows")
        // If the first attempt ends without Arrival, the link is opened once more, and only that
        // second result is checked.
        val series = openLink(seriesLink, "Arrival").takeIf { "Arrival" in it } ?: openLink(seriesLink, "Arrival")
        assertTrue(series.toString(), series.containsAll(listOf("Harbour Lights", "Arrival")))

        // A link to something the site doesn't have leaves the viewer on the main screen.
        val unknown = openLink(link(R.string.share_movie_details_url_format, "mv-404", "cinema"), "Home")
        // An id the site lacks ends on Home. The absence of Play shows that no movie details
        // opened.
        assertTrue(unknown.toString(), "Home" in unknown && "Play" !in unknown)
    }

    @Test
    fun upcomingEventsLinkCountsDownToItsUtcStartAndShares() {
        // The format arguments are the domain, then the channel, then the event id.
        val url = link(R.string.share_play_live_event_url_format, "events", "le-next")
        val main = AppStart.open(AppStart.openLink(url))
        // Matches a countdown such as "2 days 03:04:05". The groups capture days, hours, minutes
        // and seconds.
        val countdown = Regex("""(\d+) days? (\d\d):(\d\d):(\d\d)""")
        waitFor { AppStart.visibleTexts(main).any { countdown.matches(it) } }
        val shown = AppStart.visibleTexts(main)
        assertTrue(shown.toString(), shown.containsAll(listOf("Starts in", "Autumn Gala")))
        val (days, hours, minutes, seconds) = countdown.find(shown.first { countdown.matches(it) })!!.destructured
        // Example: "1 day 02:00:30" gives 86 400 000 + 7 200 000 + 30 000 = 93 630 000 ms.
        val left = TimeUnit.DAYS.toMillis(days.toLong()) + TimeUnit.HOURS.toMillis(hours.toLong()) +
                TimeUnit.MINUTES.toMillis(minutes.toLong()) + TimeUnit.SECONDS.toMillis(seconds.toLong())
        // The stand-in's start time is UTC ("…Z").
        val start = Instant.parse(cachedItem("le-next").liveEvent!!.startTime).toEpochMilli()
        // The countdown and the cached UTC start must agree within 10 s. This margin covers the
        // time spent waiting and the rounding to whole seconds.
        assertTrue("$left ms left, start in ${start - System.currentTimeMillis()} ms",
                abs(start - System.currentTimeMillis() - left) < 10_000)

        // The action bar's share button shows on the upcoming event and shares its link.
        val share = main.findViewById<View>(R.id.btn_share)
        assertTrue(share.isShown)
        share.performClick()
        // The share button starts the chooser for a result, so it is read from the activity's
        // queue rather than the application's.
        val chooser = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals(url, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** The first view under [root] showing [text], scrolling each list to its end to find it. */
    private fun findText(activity: Activity, text: String): TextView? {
        // Checks each shown TextView. Every shown RecyclerView is scrolled to its last position
        // before its children are walked, so later rounds see rows that were off screen.
        fun walk(view: View): TextView? {
            if (view is TextView && view.isShown && view.text.toString() == text) return view
            if (view is RecyclerView && view.isShown) view.scrollToPosition(view.adapter!!.itemCount - 1)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))?.let { return it }
            return null
        }
        // Repeats the walk with 300 ms of settling between rounds for up to 10 s. Returns null on
        // timeout, so checkNotNull below can report the visible texts.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            walk(activity.window.decorView)?.let { return it }
            AppStart.settle(300)
        }
        return null
    }

    @Test
    fun upcomingEventsInfoShowsItsUtcStartTime() {
        // Discover's Live Events shelf: the title of the upcoming event opens its info sheet.
        val main = AppStart.openPhoneMain()
        val title = findText(main, "Autumn Gala")
        checkNotNull(title) { "no Autumn Gala on ${AppStart.visibleTexts(main)}" }.performClick()
        // The title's click starts the info activity for a result, and that intent is launched
        // here as its own activity.
        val info = AppStart.open(shadowOf(main).nextStartedActivityForResult.intent)
        AppStart.settle(1_000)

        // The same instant the countdown test checks, wrapped in a Date for the platform
        // formatters.
        val start = java.util.Date(Instant.parse(cachedItem("le-next").liveEvent!!.startTime).toEpochMilli())
        val app = RuntimeEnvironment.getApplication()
        // Joins the device's medium date format and its time format with " at ". Both follow the
        // locale and the 12/24-hour setting and use the default time zone.
        val expected = android.text.format.DateFormat.getMediumDateFormat(app).format(start) + " at " +
                android.text.format.DateFormat.getTimeFormat(app).format(start)
        assertTrue(AppStart.visibleTexts(info).toString(), expected in AppStart.visibleTexts(info))
    }
}
