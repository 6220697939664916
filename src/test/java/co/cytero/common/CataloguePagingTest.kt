package co.cytero.common

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter.SelectItemViewHolderTask
import co.cytero.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The catalogue as the starts show it, against the API stand-in: the TV's category rows, and
 * channels (News Clips: 25 videos) that a shelf or a row pages through, 20 at a time.
 */
@RunWith(RobolectricTestRunner::class)
class CataloguePagingTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    @Test
    fun discoverShelfAppendsTheNextPageWhenSwiped() {
        val shelf = Screens.shelf(AppStart.openPhoneMain(), "News Clips")
        assertEquals(20, shelf.adapter!!.itemCount)

        // Swiping along the shelf asks for the next page; its last video comes into view.
        Screens.waitFor("the last video of the second page") {
            shelf.scrollBy(600, 0)
            Screens.text(shelf, "From the Archive 20") != null
        }
        assertEquals(25, shelf.adapter!!.itemCount)
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun tvCategoryRowsShowAndARowGrowsByAPage() {
        val main = Screens.openTvMain()
        val rows = Screens.tvRows(main)
        assertTrue(AppStart.visibleTexts(main).toString(),
                AppStart.visibleTexts(main).containsAll(listOf("Home", "Browse", "Live TV", "Settings", "Weather Outlook")))
        assertEquals(listOf("Featured", "Popular", "News Clips", "Cinema", "Shows", "Live Events"), Screens.rowTitles(rows))
        val news = (rows.adapter!!.get(2) as ListRow).adapter
        assertEquals(20, news.size())

        // Moving along the row towards its end asks for the next page, which the row appends.
        rows.setSelectedPosition(2, false, SelectItemViewHolderTask(12))
        Screens.waitFor("the second page in the row") { news.size() == 25 }
        rows.setSelectedPosition(2, false, SelectItemViewHolderTask(24))
        Screens.waitFor("the row's last card") { Screens.text(main.window.decorView, "From the Archive 20") != null }

        // The rows' view made again (detached, then attached) shows each row once.
        rows.parentFragmentManager.beginTransaction().detach(rows).commitNow()
        rows.parentFragmentManager.beginTransaction().attach(rows).commitNow()
        assertEquals(listOf("Featured", "Popular", "News Clips", "Cinema", "Shows", "Live Events"), Screens.rowTitles(rows))
    }
}
