/*
 * Drives the phone's legacy player, the live event player and the TV player through their quality
 * and caption menus, and checks what each one plays and shows. Every test starts from the app's
 * start screen against the local API, which the companion starts once for the class. An H.264
 * decoder is registered before each test so that video can play under Robolectric. Results are
 * read only from views: heights come from the players' video formats and captions from the
 * subtitle views, both through Screens.
 */
package co.cytero.common

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ListRowPresenter
import co.cytero.core.data.auth.AuthService
import co.cytero.di.DaggerAppComponent
import co.cytero.start.AppStart
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.Phone
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.dialog.PlayerSettingsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit.SECONDS
import javax.inject.Provider

/**
 * Video quality and captions, from the starts against the API stand-in, whose streams have
 * renditions 720 and 360 pixels high and English subtitles that show the item's title.
 */
@RunWith(RobolectricTestRunner::class)
class QualityAndCaptionsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /**
     * Runs before every test, since each test's player needs the registered decoder to play the
     * stream.
     */
    @Before
    fun giveVideoDecoder() = Screens.giveVideoDecoder()

    @Test
    fun legacyPlayerSettingsChooseAHeightAndTurnCaptionsOn() {
        val main = AppStart.openPhoneMain() as FragmentActivity
        val screen = main.window.decorView
        // A shelf video's thumbnail plays it in the Videos screen; auto quality takes the taller.
        Screens.views(Screens.shelf(main, "News Clips")).first { it.id == R.id.thumbnail }.performClick()
        // Settings tapped as soon as they show, before the stream is read, open with Quality and Auto,
        // and list the heights once it is read.
        val settings = { Screens.views(screen).firstOrNull { it.id == R.id.btn_player_settings && it.isShown } }
        Screens.waitFor("the settings button") { settings() != null }
        settings()!!.performClick()
        // A short settle lets the dialog fragment attach before it is looked up.
        AppStart.settle(100)
        // The dialog is found as a child fragment of one of the activity's fragments rather than
        // at activity level; first() throws if it did not open.
        val early = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<PlayerSettingsDialog>().first().requireDialog().window!!.decorView
        assertEquals(listOf("Quality", "Auto"), Screens.shownTexts(early).take(2))
        // The same open dialog view is polled, so the heights must appear in it once the stream is
        // read, without reopening it.
        Screens.waitFor("the heights in the settings") {
            Screens.shownTexts(early).containsAll(listOf("Auto", "720p", "360p"))
        }
        early.findViewById<View>(R.id.close).performClick()
        // Containment is enough here; after 360 is chosen, the check below requires exactly one
        // player at 360.
        Screens.waitFor("the video playing at 720") { 720 in Screens.playingHeights(screen) }
        Screens.views(screen).first { it.id == R.id.btn_player_settings && it.isShown }.performClick()
        AppStart.settle(500)
        val dialog = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<PlayerSettingsDialog>().first().requireDialog().window!!.decorView
        // Reopened after the stream is read, the dialog shows both sections at once, and the list
        // is compared whole, so any added or reordered row fails.
        assertEquals(listOf("Quality", "Auto", "720p", "360p", "Closed captions", "Off", "subs:English"),
                Screens.shownTexts(dialog))
        assertTrue(Screens.shownCues(screen).isEmpty())

        // tap dispatches a down and an up touch event at the row's centre instead of calling
        // performClick.
        Screens.tap(Screens.text(dialog, "360p")!!)
        // Equality with listOf(360) also fails while any second player view still reports another
        // height.
        Screens.waitFor("the video playing at 360") { Screens.playingHeights(screen) == listOf(360) }
        Screens.tap(Screens.text(dialog, "subs:English")!!)
        Screens.waitFor("the title in the captions") {
            // Each cue starts with the item's title followed by a time, so matching the prefix up
            // to 00:00: accepts any second within the first minute.
            Screens.shownCues(screen).any { it.startsWith("Weather Outlook 00:00:") }
        }
    }

    @Test
    fun liveEventVideoQualityChoosesAHeight() {
        // The live event is in Sports Pass: the test buys it for the viewer at the stand-in (which
        // refuses a second purchase if the viewer has it already), and the app signs the viewer in.
        val token = Regex("\"token\":\"([^\"]+)\"").find(post("/login",
                """{"email":"viewer@example.org","password":"secret123"}""", null))!!.groupValues[1]
        // post never throws on the status, so a refused repeat purchase still lets the test go on
        // to sign in.
        post("/api/bundles/subscribe",
                """{"bundleId":"bd-sports","gatewayData":{"receipt":{"orderId":"test"},"signature":"test"}}""", token)
        val main = AppStart.openPhoneMain()
        // The private provideAuthServiceProvider field of the component is read by reflection to
        // get an AuthService from the app's own graph; if the field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        val graph = CyteroApplication.getInstance().appComponent as DaggerAppComponent
        @Suppress("UNCHECKED_CAST")
        val auth = (DaggerAppComponent::class.java.getDeclaredField("provideAuthServiceProvider")
                .apply { isAccessible = true }.get(graph) as Provider<AuthService>).get()
        // Blocks for up to 20 seconds for the first login result; RxJava's timeout turns a slower
        // answer into a TimeoutException.
        auth.login("viewer@example.org", "secret123").timeout(20, SECONDS).blockingFirst()

        // The featured page of the live event opens the V2 player.
        var page: View = Screens.text(main.window.decorView, "Cup Final")!!
        // Climbs until the direct parent is the ViewPager, so the view clicked is the page itself
        // rather than the title text inside it.
        while (page.parent !is androidx.viewpager.widget.ViewPager) page = page.parent as View
        page.performClick()
        // nextStartedActivity gives the activity the click started, and the !! fails the test if
        // it gives null.
        val playback = AppStart.open(AppStart.nextStartedActivity(10_000)!!)
        assertEquals("PlaybackActivity", playback.javaClass.simpleName)
        val screen = playback.window.decorView
        Screens.waitFor("the live video playing at 720") { Screens.playingHeights(screen) == listOf(720) }

        // Toolbar more → Video quality → 360p.
        Screens.views(screen).first { it.id == R.id.more_action }.performClick()
        AppStart.settle(300)
        val settings = ShadowDialog.getLatestDialog().window!!.decorView
        // Before any choice the sheet shows Auto as the current quality; after 360p is chosen that
        // place reads 360p, as the last check shows.
        assertEquals(listOf("Video quality", "Auto", "Closed captions", "Share"), Screens.shownTexts(settings))
        settings.findViewById<View>(R.id.video_quality).performClick()
        AppStart.settle(300)
        val qualities = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("Auto", "720p", "360p"), Screens.shownTexts(qualities))
        Screens.text(qualities, "360p")!!.performClick()
        Screens.waitFor("the live video playing at 360") { Screens.playingHeights(screen) == listOf(360) }

        // The sheet shows the captions row once the new rendition's tracks are read.
        Screens.views(screen).first { it.id == R.id.more_action }.performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        Screens.waitFor("the sheet with 360p and captions") {
            Screens.shownTexts(sheet) == listOf("Video quality", "360p", "Closed captions", "Share")
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun tvClosedCaptionsActionTurnsCaptionsOnThenOff() {
        val main = Screens.openTvMain()
        val rows = Screens.tvRows(main)
        // A card of the News Clips row plays its video with the leanback controls.
        rows.setSelectedPosition(2, false)
        // The row's view holder exists only once the row is laid out, so the test waits for it
        // instead of asserting it.
        Screens.waitFor("the News Clips row") { rows.getRowViewHolder(2) != null }
        val row = (rows.getRowViewHolder(2) as ListRowPresenter.ViewHolder).gridView
        // In the pre-order walk from the first card, the first view with a click listener is the
        // one that starts playback.
        Screens.views(row.getChildAt(0)).first { it.hasOnClickListeners() }.performClick()
        val video = AppStart.open(AppStart.nextStartedActivity(10_000)!!) as FragmentActivity
        val screen = video.window.decorView
        val cc = { Screens.views(screen).firstOrNull { it.isShown && it.contentDescription == "Enable Closed Captioning" } }
        Screens.waitFor("the CC action") { cc() != null }

        fun choose(caption: String) {
            cc()!!.performClick()
            AppStart.settle(500)
            // Unlike the phone dialog, this one is a fragment of the activity itself, so no child
            // fragment managers are searched.
            val dialog = video.supportFragmentManager.fragments
                    .filterIsInstance<co.cytero.tvapp.ui.PlayerSettingsDialog>().first().requireView()
            assertEquals(listOf("Closed captions", "OFF", "EN"), Screens.shownTexts(dialog))
            var action: View = Screens.text(dialog, caption)!!
            // The EN or OFF label is a plain text view, so the loop climbs to the first ancestor
            // with a click listener; if no ancestor has one, the cast of the root's parent fails.
            while (!action.hasOnClickListeners()) action = action.parent as View
            action.performClick()
        }
        // No cues before the first choice shows that captions start off.
        assertTrue(Screens.shownCues(screen).isEmpty())
        choose("EN")
        Screens.waitFor("the title in the captions") {
            Screens.shownCues(screen).any { it.startsWith("Weather Outlook 00:00:") }
        }
        choose("OFF")
        Screens.waitFor("the captions gone") { Screens.shownCues(screen).isEmpty() }
    }

    /** A POST to the stand-in, with a session token if given; returns the body, whatever the status. */
    private fun post(path: String, body: String, token: String?) = Phone.call("POST", path, body, token).second
}
