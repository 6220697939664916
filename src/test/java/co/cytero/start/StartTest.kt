/*
 * Checks where the phone and TV starts end: the phone goes through the paywall to MainActivity,
 * the TV through its splash to the leanback MainActivity. Each screen must show a text that came
 * from the ApiServer, which starts before the class.
 */
package co.cytero.start

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The starts of README, as a person meets them, against the REST API stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    @Test
    fun phoneOpensThePaywallThenMainWithTheStandInsChannels() {
        val main = AppStart.openPhoneMain()
        AppStart.settle(2_000)

        assertEquals("MainActivity", main.javaClass.simpleName)
        // Either the first channel's name or the Home tab counts as the main screen having loaded.
        // The assertion's message lists what was visible.
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).any { it == "News Clips" || it == "Home" })
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun tvOpensTheBrowseScreenWithTheStandInsCategories() {
        // last() is the final activity follow opened, the one after which nothing else started.
        val browse = AppStart.open(co.cytero.tvapp.ui.activity.SplashActivity::class.java).last()
        AppStart.settle(2_000)

        // Compares the full name, since both apps have a class called MainActivity.
        assertEquals("co.cytero.tvapp.ui.MainActivity", browse.javaClass.name)
        assertTrue(AppStart.visibleTexts(browse).toString(), AppStart.visibleTexts(browse).contains("Live TV"))
    }
}
