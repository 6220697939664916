package co.cytero.tvapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.media.PlaybackTransportControlGlue
import co.cytero.start.AppStart
import co.cytero.tvapp.ui.DetailsActivity
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment
import co.cytero.tvapp.ui.VideoExampleActivity
import co.cytero.tvapp.ui.viewmodel.search.SeriesRef
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * T5 auto-next on TV: after the start, a series' details screen (as search opens it), an episode of
 * a season row plays, and when it plays to its end the next episode of the season plays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvAutoNextTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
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
        val end = System.currentTimeMillis() + 20_000
        var view = viewWithText(activity.window.decorView, title)
        while (view == null && System.currentTimeMillis() < end) {
            AppStart.settle(200)
            view = viewWithText(activity.window.decorView, title)
        }
        checkNotNull(view) { "no \"$title\" on ${activity.javaClass.simpleName}: ${AppStart.visibleTexts(activity)}" }
        while (!view!!.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /** The player's glue, as the TV playback manager made it for the fragment. */
    private fun glue(player: Activity): PlaybackTransportControlGlue<*> {
        val fragment = (player as VideoExampleActivity).supportFragmentManager.findFragmentByTag("VideoConsumption")
                as VideoConsumptionExampleFragment
        fun field(owner: Any, name: String): Any? = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
        return field(field(fragment, "mPlaybackManager")!!, "mediaPlayerGlue") as PlaybackTransportControlGlue<*>
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) AppStart.settle(200)
    }

    @Test
    fun anEpisodePlayedToItsEndIsFollowedByTheNextEpisode() {
        AppStart.giveDeviceId()
        Robolectric.buildActivity(co.cytero.tvapp.ui.activity.SplashActivity::class.java).setup()
        AppStart.open(AppStart.nextStartedActivity(20_000)!!)
        // The series' details, as search opens them for a series found (SearchActivity).
        val details = AppStart.open(Intent(RuntimeEnvironment.getApplication(), DetailsActivity::class.java)
                .putExtra(DetailsActivity.EXTRA_SEARCH_REF, SeriesRef("se-1")))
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
}
