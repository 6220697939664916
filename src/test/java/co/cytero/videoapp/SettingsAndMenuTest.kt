/*
 * Drives the phone main screen under Robolectric against a local API server and checks four
 * things: the left menu's entries and the screen each one puts in fragment_container, the settings
 * list with its quality sheet and legal links, the feedback and sign-in paths with the parental
 * gate off, and the page-view events the screens post. Each test opens a new main activity through
 * AppStart and reads what is on screen through Phone's text helpers. The server lives for the
 * whole JVM, so the analytics test counts only events posted after its own starting count.
 */
package co.cytero.videoapp

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import co.cytero.common.utils.Prefs
import co.cytero.core.CoreApplication
import co.cytero.start.AppStart
import co.cytero.videoapp.Phone.menu
import co.cytero.videoapp.Phone.tap
import co.cytero.videoapp.Phone.texts
import co.cytero.videoapp.Phone.waitFor
import co.cytero.videoapp.ui.fragment.SettingsFragment
import co.cytero.videoapp.ui.fragment.directory.DirectoryFragment
import co.cytero.videoapp.ui.fragment.discover.DiscoverFragment
import co.cytero.videoapp.ui.fragment.epg.EpgFragment
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The left menu, the settings it opens, the parental gate in front of sign-in and the settings'
 * feedback, and the page views the screens post, from the main screen against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsAndMenuTest {

    companion object {
        /**
         * Runs once before any test of the class, so every test here talks to the same API server.
         */
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun cleanUp() = Phone.cleanUp()

    /**
     * The !! makes a test fail right here, with a NullPointerException, when no screen sits in
     * fragment_container, rather than at a later type check.
     */
    private fun overlay(main: FragmentActivity) = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    @Test
    fun leftMenuItemsOpenTheirScreens() {
        // The cast gives access to supportFragmentManager, which overlay needs.
        val main = AppStart.openPhoneMain() as FragmentActivity
        main.findViewById<View>(R.id.btn_menu).performClick()
        // Gives the menu time to open before its texts are read; take(6) then ignores any entries
        // below Settings.
        AppStart.settle(300)
        // The consumer has a funnel, so no Subscribe; the viewer is anonymous, so Guest and Sign in.
        assertEquals(listOf("Guest", "Sign in", "Discover", "Live TV", "Channels", "Settings"),
            texts(main.findViewById<View>(R.id.left_menu)).take(6))

        tap(main, "Channels")
        // The longer wait covers the directory loading its shelves from the API before they are
        // read.
        AppStart.settle(700)
        assertTrue(overlay(main) is DirectoryFragment)
        // containsAll checks only that these shelves are present, not their order or whether there
        // are others.
        assertTrue(texts(overlay(main).requireView()).containsAll(listOf("News Clips", "Cinema", "Shows", "Live Events")))
        // Every pick replaces the fragment in fragment_container, so overlay is read again after
        // each one.
        menu(main, "Live TV")
        assertTrue(overlay(main) is EpgFragment)
        assertTrue(texts(overlay(main).requireView()).containsAll(listOf("News", "Sports")))
        menu(main, "Settings")
        assertTrue(overlay(main) is SettingsFragment)
        menu(main, "Discover")
        assertTrue(overlay(main) is DiscoverFragment)
        assertTrue(texts(overlay(main).requireView()).containsAll(listOf("Home", "Browse")))
    }

    @Test
    fun settingsSetTheDefaultQualityAndOpenTheLinks() {
        val main = AppStart.openPhoneMain() as FragmentActivity
        menu(main, "Settings")
        // Kept so that the later taps and reads all go to this same fragment instance.
        val settings = overlay(main)
        // Compared in full and in order, so any entry that is added, dropped or moved fails the
        // test.
        assertEquals(listOf("Subscriptions", "Background playback", "Default quality: Auto", "Send feedback",
            "Terms of use", "Privacy policy"), texts(settings.requireView()))

        tap(settings.requireView(), "Default quality: Auto")
        // single() fails unless the quality tap left exactly one fragment in the settings
        // fragment's child manager.
        val sheet = settings.childFragmentManager.fragments.single() as DialogFragment
        assertEquals(listOf("Default video quality", "Auto", "1080p", "720p", "460p", "270p", "180p"), texts(sheet.requireView()))
        tap(sheet.requireView(), "720p")
        // The label on the settings view updates in place once a choice is made, without reopening
        // the screen.
        assertEquals("Default quality: 720p", settings.requireView().findViewById<TextView>(R.id.quality).text.toString())
        // The choice is stored as the number 720; the default of 0 means a missing key fails
        // instead of matching.
        assertEquals(720, Prefs.getInt(Prefs.Keys.DefaultVideoQuality, 0))

        tap(settings.requireView(), "Terms of use")
        // nextStartedActivity waits up to 1000 ms; if nothing starts, ?.dataString is null and the
        // equality fails.
        assertEquals("https://videoapp.example/legal/tos/", AppStart.nextStartedActivity(1_000)?.dataString)
        tap(settings.requireView(), "Privacy policy")
        assertEquals("https://videoapp.example/legal/privacy/", AppStart.nextStartedActivity(1_000)?.dataString)
    }

    @Test
    fun parentalGateIsOffInThisBuildSoWhatItGuardsOpensAtOnce() {
        val main = AppStart.openPhoneMain() as FragmentActivity
        // The rest of the test depends on this flag being false; with it true, a gate would sit in
        // front of both actions.
        assertFalse(CoreApplication.config.settings.parentalGateEnabled)

        menu(main, "Settings")
        tap(overlay(main).requireView(), "Send feedback")
        assertNull(main.supportFragmentManager.findFragmentByTag("parental_gate_fragment_tag"))
        // Feedback starts a chooser, and the email intent itself travels inside it as
        // EXTRA_INTENT.
        val chooser = AppStart.nextStartedActivity(1_000)!!
        // The untyped getParcelableExtra is deprecated from API 33, where a typed overload that
        // takes a Class was added.
        @Suppress("DEPRECATION")
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Comparing one Pair checks action and data in a single assertion and shows both values on
        // failure.
        assertEquals(Intent.ACTION_SENDTO to "mailto:support@videoapp.example", email.action to email.dataString)

        menu(main, "Sign in")
        assertNull(main.supportFragmentManager.findFragmentByTag("parental_gate_fragment_tag"))
        // Sign-in gets a 2000 ms wait, twice that of the feedback chooser.
        assertEquals(EmailAuthActivity::class.java.name, AppStart.nextStartedActivity(2_000)?.component?.className)
    }

    @Test
    fun screensPostTheirPageViewsToTheApi() {
        // The stand-in keeps every analytics post of this JVM's tests: this test's are the new ones.
        fun pages() = JsonParser.parseString(Phone.call("GET", "/_stub/events").second).asJsonArray
            .map { it.asJsonObject }.filter { it["kind"].asString == "page" }
            .map { it["deviceType"].asString to it["body"].asJsonObject["page"].asString }
        // pages lists (deviceType, page) pairs for events of kind page, in the server's order;
        // drop(before) leaves only what this test caused.
        val before = pages().size

        val main = AppStart.openPhoneMain()
        // waitFor polls until opening the main screen has posted at least one new page.
        assertTrue(waitFor { pages().size > before })
        menu(main, "Settings")
        // The message prints every page seen so far when the wait runs out.
        assertTrue(pages().toString(), waitFor { pages().drop(before).contains("android" to "/settings") })
        // An exact list: the main screen posts only /discover/home and Settings posts only
        // /settings, so a repeated post fails.
        assertEquals(listOf("android" to "/discover/home", "android" to "/settings"), pages().drop(before))
    }
}
