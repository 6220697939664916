/*
 * These tests drive the phone's main screen through Robolectric: the Home and Browse tabs with
 * their shelves, the channel directory, a channel's details and its share link, and the Live TV
 * guide with one free and one paid channel. Before any test, the companion runs AppStart.startApi
 * and sets the default time zone to GMT-05:00. After the class it sets the zone back, so relative
 * dates made from the server's UTC times pass through a non-UTC zone. The channelDetails helper
 * waits for a ChannelDetailsFragment in R.id.fragment_container and returns its view.
 */
package co.cytero.videoapp

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.cytero.start.AppStart
import co.cytero.videoapp.Browsing.find
import co.cytero.videoapp.Browsing.menu
import co.cytero.videoapp.Browsing.scrollTo
import co.cytero.videoapp.Browsing.shelf
import co.cytero.videoapp.Browsing.sharedText
import co.cytero.videoapp.Browsing.tap
import co.cytero.videoapp.Browsing.texts
import co.cytero.videoapp.Browsing.waitFor
import co.cytero.videoapp.paywall.presentation.ui.activity.PayWallActivity
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelDetailsFragment
import co.cytero.videoapp.util.PlaybackState
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

/**
 * The phone's Discover screen, its directory, a channel's details (P13, P14, P15) and the Live TV guide (P19),
 * against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()

        /** The device is five hours behind UTC, from the app's start on; the server's times are UTC. */
        @BeforeClass
        @JvmStatic
        fun deviceZone() = TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"))

        /**
         * TimeZone.setDefault(null) falls back to the zone the JVM started with, so later test
         * classes don't inherit GMT-05:00.
         */
        @AfterClass
        @JvmStatic
        fun systemZone() = TimeZone.setDefault(null)
    }

    /** The channel details screen, once the app shows it over Discover. */
    private fun channelDetails(main: AppCompatActivity): View {
        // Checked by type, and repeated until the details fragment has taken the container.
        assertTrue(waitFor { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is ChannelDetailsFragment })
        return main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
    }

    @Test
    fun homeShowsFeaturedPagesAndShelvesAndBrowseItsOwnShelves() {
        val main = AppStart.openPhoneMain()
        // The featured pager may not exist yet; a null view counts as not loaded.
        assertTrue(waitFor { main.findViewById<View>(R.id.featured_videos)?.let { find(it, "The Long Shore") } != null })
        assertTrue(texts(main.findViewById(R.id.categories_tabs)).containsAll(listOf("Home", "Browse")))

        // Swiping through the featured pages, then a featured movie's page opens its details.
        val pager = main.findViewById<ViewPager>(R.id.featured_videos)
        // Setting the page without smooth scrolling, then settling, lets the page's views be drawn
        // before their texts are read.
        pager.setCurrentItem(2, false)
        AppStart.settle(300)
        // Harbour Lights came out four days ago, in any zone.
        assertTrue(texts(pager).toString(), texts(pager).containsAll(listOf("Cup Final", "Harbour Lights", "4 days ago")))
        pager.setCurrentItem(0, false)
        AppStart.settle(300)
        tap(main, "The Long Shore")
        // The movie's details are recognised by their genre, year and rating line.
        assertTrue(waitFor { find(main.window.decorView, "Drama (2019)PG") != null })
        main.onBackPressed()
        // A pause after back, before the shelves are looked up on Home again.
        AppStart.settle(500)

        // No result is kept: each call only has to find the shelf with that title.
        for (title in listOf("Playlists", "Popular", "News Clips", "Cinema", "Shows", "Live Events")) shelf(main, title)
        scrollTo(shelf(main, "News Clips"), "Morning Headlines")
        scrollTo(shelf(main, "Live Events"), "Cup Final")

        tap(main, "Browse")
        val list = main.findViewById<RecyclerView>(R.id.videos_superview)
        // New is a shelf of Browse; Weather Outlook must be reachable in it.
        scrollTo(shelf(main, "New"), "Weather Outlook")
        for (title in listOf("News Clips", "Cinema")) shelf(main, title)
        // Scrolled back to the top, where a featured pager would sit, before checking that it is
        // absent.
        list.scrollToPosition(0)
        AppStart.settle(300)
        assertNull("Browse has no featured pages", list.findViewById(R.id.featured_videos))
    }

    @Test
    fun directoryListsTheChannelsAndOpensOne() {
        val main = AppStart.openPhoneMain() as AppCompatActivity
        menu(main, "Channels")
        val grid = main.findViewById<View>(R.id.channels_grid)
        // All four channel titles must be in the grid, and the texts shown are the failure
        // message.
        assertTrue(texts(grid).toString(), waitFor { texts(grid).containsAll(listOf("News Clips", "Cinema", "Shows", "Live Events")) })

        tap(main, "Live Events")
        val details = channelDetails(main)
        assertTrue(waitFor { texts(details).contains("Live Events") })
        // Cup Final must be reachable in the channel's grid.
        scrollTo(details.findViewById(R.id.grid), "Cup Final")
    }

    @Test
    fun aShelfTitleOpensTheChannelsDetailsWhichShareTheChannel() {
        val main = AppStart.openPhoneMain() as AppCompatActivity
        // scrollTo returns the view holding the News Clips shelf; its channel title container is
        // the part clicked.
        scrollTo(main.findViewById(R.id.videos_superview), "News Clips")
            .findViewById<View>(R.id.channel_title_container).performClick()
        val details = channelDetails(main)
        assertTrue(waitFor { texts(details).contains("News Clips") })
        val grid = details.findViewById<RecyclerView>(R.id.grid)
        // Each video is scrolled to in turn, so the grid must be able to reach all three.
        for (video in listOf("Morning Headlines", "City Council Recap", "Market Watch")) scrollTo(grid, video)

        details.findViewById<View>(R.id.share).performClick()
        val link = sharedText()
        // Only the link's ending, the channel's details path, is checked.
        assertTrue(link, link.endsWith("/channels/details/news"))
    }

    @Test
    fun liveTvPlaysTheFreeChannelAndSendsAPaidOneToThePaywall() {
        // Cast to MainActivity to read playbackState.
        val main = AppStart.openPhoneMain() as MainActivity
        menu(main, "Live TV")
        val guide = main.findViewById<RecyclerView>(R.id.epg)
        // Scrolling to 001 makes sure the guide has listed its first entry.
        scrollTo(guide, "001")
        // The first channel, City One, is free: it is chosen and plays.
        assertTrue(waitFor { main.playbackState == PlaybackState.PLAYING })
        // The player view is shown, not just playing in the background.
        assertTrue(main.findViewById<View>(R.id.cytero_player_view).isShown)

        // Sports Two is in a bundle this (anonymous) viewer doesn't hold.
        scrollTo(guide, "Sports")
        // The guide is scrolled to Sports first; the click then goes on the view showing 002.
        scrollTo(guide, "002").performClick()
        // The paid channel's click starts PayWallActivity, read from the component of the next
        // started activity within five seconds.
        assertEquals(PayWallActivity::class.java.name, AppStart.nextStartedActivity(5_000)?.component?.className)
    }
}
