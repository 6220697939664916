/*
 * Each test opens the phone's main screen through AppStart, moves through it by tapping shelves,
 * views or menu items, and checks the texts shown, waiting on a condition rather than a fixed
 * pause. The details helper waits until the MovieInfoFragment's view holds every given text, then
 * returns that view so later lookups stay on the details screen. The player helper waits first for
 * the title under R.id.videos, then for the activity to report PLAYING. AppStart.startApi runs
 * once, before the first test of the class.
 */
package co.cytero.videoapp

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import co.cytero.start.AppStart
import co.cytero.videoapp.Browsing.find
import co.cytero.videoapp.Browsing.scrollTo
import co.cytero.videoapp.Browsing.sharedText
import co.cytero.videoapp.Browsing.shelf
import co.cytero.videoapp.Browsing.tap
import co.cytero.videoapp.Browsing.tapItem
import co.cytero.videoapp.Browsing.texts
import co.cytero.videoapp.Browsing.waitFor
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment
import co.cytero.videoapp.ui.fragment.videos.videoinfo.VideoInfoFragment
import co.cytero.videoapp.util.PlaybackState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The phone's movie and series details (P16), the info sheet (P17) and search (P18), against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class DetailsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /** The details screen, once it shows all of [shown]. */
    private fun details(main: AppCompatActivity, vararg shown: String): View {
        // The check repeats until the fragment exists, has a view, and that view's texts contain
        // every entry of shown; order and extra texts don't matter, and == true turns a missing
        // fragment or view into false.
        assertTrue(waitFor { MovieInfoFragment.findFragment(main)?.view?.let { texts(it).containsAll(shown.toList()) } == true })
        // Looked up again after the wait, because the fragment found inside the condition isn't
        // kept; requireView throws if the fragment has no view.
        return MovieInfoFragment.findFragment(main)!!.requireView()
    }

    /** The in-app player once it shows [title] playing. */
    private fun player(main: AppCompatActivity, title: String) {
        val videos = main.findViewById<View>(R.id.videos)
        assertTrue(waitFor { texts(videos).contains(title) })
        // The cast assumes main is a MainActivity, the activity that holds playbackState.
        assertTrue(waitFor { (main as MainActivity).playbackState == PlaybackState.PLAYING })
    }

    @Test
    fun aMovieShowsItsDetailsSharesPlaysAndThenOffersToResume() {
        val main = AppStart.openPhoneMain() as AppCompatActivity
        tapItem(shelf(main, "Cinema"), "The Long Shore")
        // Genre, year and rating run together in one text, as the screen shows them.
        val details = details(main, "The Long Shore", "Drama (2019)PG", "Play", "Trailer", "Extras")
        assertTrue(texts(details).any { it.contains("Tom Berg") })

        // Triggers the share item by its id through the toolbar's menu, as a tap on the share
        // action would.
        details.findViewById<Toolbar>(R.id.action_bar).menu.performIdentifierAction(R.id.share, 0)
        val link = sharedText()
        // The whole link is the failure message; only its ending, the movie id and its channel, is
        // checked.
        assertTrue(link, link.endsWith("/movie/mv-1?channel=cinema"))

        details.findViewById<View>(R.id.play_movie).performClick()
        player(main, "The Long Shore")
        main.onBackPressed()
        // After back leaves the player, the details of a movie that was started offer Resume.
        details(main, "The Long Shore", "Resume")
    }

    @Test
    fun aSeriesListsItsEpisodesBySeasonAndPlaysTheFirst() {
        val main = AppStart.openPhoneMain() as AppCompatActivity
        tapItem(shelf(main, "Shows"), "Harbour Lights")
        details(main, "Harbour Lights", "Play first episode", "Episodes", "Season 1", "Season 2", "Arrival", "Nets")
        tap(main, "Season 2")
        // Tapping Season 2 switches the episode list, so that season's episodes must now be shown.
        details(main, "The Storm", "After")

        tap(main, "Play first episode")
        // Play first episode starts Arrival, the first episode listed under Season 1.
        player(main, "Arrival")
    }

    @Test
    fun aVideosInfoOpensTheInfoSheet() {
        val main = AppStart.openPhoneMain()
        find(scrollTo(shelf(main, "News Clips"), "Morning Headlines"), "Morning Headlines")!!.performClick()
        // The intent is kept so the same activity can be built again below.
        val intent = AppStart.nextStartedActivity(5_000)!!
        val info = AppStart.open(intent)
        assertEquals("InfoActivity", info.javaClass.simpleName)
        // 5m 0s is the five-minute duration as the sheet formats it.
        assertTrue(waitFor { AppStart.visibleTexts(info).containsAll(listOf("Morning Headlines", "5m 0s", "The news of the morning in five minutes.")) })
        info.findViewById<View>(R.id.btn_close).performClick()
        // isFinishing is already true right after close, with no wait.
        assertTrue(info.isFinishing)

        // Turned (made again with its saved state), the sheet holds one info screen.
        val turned = Robolectric.buildActivity(InfoActivity::class.java, intent).setup().recreate().get()
        // recreate destroys the activity and builds it again from its saved state; a count above
        // one would mean a second info fragment joined the restored one.
        assertEquals(1, turned.supportFragmentManager.fragments.count { it is VideoInfoFragment })
    }

    @Test
    fun searchFiltersByKindSaysWhenNothingIsFoundAndOpensAResult() {
        val main = AppStart.openPhoneMain() as AppCompatActivity
        main.findViewById<View>(R.id.btn_search_open).performClick()
        val search = main.findViewById<View>(R.id.search_container)
        val opened = waitFor { texts(search).containsAll(listOf("Videos", "Movies", "Series", "Live")) }
        // The message adds whether the search container is shown, to tell a closed search apart
        // from a slow one.
        assertTrue(AppStart.visibleTexts(main).toString() + search.isShown, opened)

        // The lower-case query still finds Harbour Timelapse.
        search.findViewById<EditText>(R.id.search_text).setText("harbour")
        assertTrue(waitFor { texts(search).contains("Harbour Timelapse") })
        tap(main, "Movies")
        assertTrue(texts(search).toString(), waitFor { texts(search).contains("No movies found") })
        tap(main, "Series")
        // Series come as posters, without text: the one hit is opened.
        val hits = search.findViewById<RecyclerView>(R.id.list)
        // getChildAt returns null until the list has laid out a row, so the wait also covers
        // layout and an item count of exactly one.
        assertTrue(waitFor { hits.isShown && hits.adapter?.itemCount == 1 && hits.getChildAt(0) != null })
        hits.getChildAt(0).performClick()
        details(main, "Harbour Lights", "Play first episode")
    }
}
