package co.cytero.videoapp

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.cytero.start.AppStart
import co.cytero.videoapp.PlayerSteps.bound
import co.cytero.videoapp.PlayerSteps.drag
import co.cytero.videoapp.PlayerSteps.goTo
import co.cytero.videoapp.PlayerSteps.playerItem
import co.cytero.videoapp.PlayerSteps.signIn
import co.cytero.videoapp.PlayerSteps.standIn
import co.cytero.videoapp.PlayerSteps.tapShelfVideo
import co.cytero.videoapp.PlayerSteps.timeOf
import co.cytero.videoapp.PlayerSteps.waitFor
import co.cytero.videoapp.ads.AdsManager
import co.cytero.videoapp.ads.AdsState
import co.cytero.videoapp.ads.IAdsManager
import co.cytero.videoapp.api.CyteroApi
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.util.AppSettings
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit.SECONDS

/**
 * The phone's legacy in-app player, from a Discover shelf's video: playing, the next video and
 * progress (P21), the rate dialog (P37), ads through the real IMA SDK (P25), and in landscape
 * tagging moments (P29) and sharing them, a GIF and the video (P30).
 */
@RunWith(RobolectricTestRunner::class)
class LegacyPlayerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    @Test
    fun aShelfVideoPlaysTheNextOneSavesItsProgressAndResumesIt() {
        val main = AppStart.openPhoneMain()
        tapShelfVideo(main, "News Clips", "Morning Headlines")
        assertTrue(waitFor(10_000) { timeOf(main, "Morning Headlines").endsWith(" / 5:00") })

        // The next video in the list: it plays; dragged to its middle, then left for the first one.
        goTo(main, "City Council Recap")
        assertTrue(waitFor(10_000) { timeOf(main, "City Council Recap").endsWith(" / 10:00") })
        drag(playerItem(main, "City Council Recap").findViewById(R.id.video_timeline), 0.5f)
        assertTrue(waitFor(5_000) { timeOf(main, "City Council Recap").startsWith("5:") })
        val left = timeOf(main, "City Council Recap")
        goTo(main, "Morning Headlines")
        // Once it plays, as a person sees before tapping on: the list has come to it.
        assertTrue(waitFor(10_000) { timeOf(main, "Morning Headlines") >= "0:01" })

        // The stand-in holds the position (seconds) it was left at.
        val api: CyteroApi = bound("provideCyteroApiProvider")
        assertTrue(waitFor(10_000) {
            api.getHistoryProgress(AppSettings.getMicrosite()).timeout(10, SECONDS).blockingGet()
                .videos.orEmpty().any { it.searchId == "vid-2" && it.progressInSec in 300..330 }
        })

        // Back to it: it goes on from there (its item still shows the time it was left at).
        goTo(main, "City Council Recap")
        assertTrue(timeOf(main, "City Council Recap"), waitFor(10_000) { timeOf(main, "City Council Recap").let { it.startsWith("5:") && it != left } })

        // Its forward button moves it 15 seconds on.
        fun seconds() = timeOf(main, "City Council Recap").substringBefore(" /").split(":").let { (m, s) -> m.toInt() * 60 + s.toInt() }
        // Once the resume's own seek is done.
        AppStart.settle(1_500)
        val before = seconds()
        playerItem(main, "City Council Recap").findViewById<View>(R.id.forward_15).performClick()
        assertTrue(timeOf(main, "City Council Recap"), waitFor(3_000) { seconds() >= before + 14 })
    }

    @Test
    fun theTenthVideoChangeAsksForARatingThatOpensTheStore() {
        val main = AppStart.openPhoneMain()
        tapShelfVideo(main, "News Clips", "Weather Outlook")
        AppStart.settle(2_000)
        // Each tap on the other video of the list is a video change.
        val change = { n: Int -> goTo(main, listOf("Morning Headlines", "Weather Outlook")[(n + 1) % 2]) }
        for (n in 1..9) {
            change(n)
            AppStart.settle(300)
        }
        AppStart.settle(2_000)
        assertNull("after nine changes", ShadowDialog.getLatestDialog())

        change(10)
        assertTrue(waitFor(10_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.settle(200)

        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=co.cytero.videoapp", store.dataString)
    }

    @Test
    fun theConsumersAdsConfigMakesTheImaRequestWhileTheVideoWaits() {
        val request = withAds("""{"name":"doubleclick","id":"/6062/streamapp","sz":"640x360","extras":{"app":"streamapp"}}""") {
            val main = AppStart.openPhoneMain()
            tapShelfVideo(main, "News Clips", "Morning Headlines")
            var request: AdsRequest? = null
            assertTrue(waitFor(10_000) { imaRequest()?.also { request = it } != null })
            AppStart.settle(1_000)
            assertEquals("0:00 / 5:00", timeOf(main, "Morning Headlines"))
            request!!
        }
        val url = request.adTagUrl
        assertTrue(url, url.startsWith("https://pubads.g.doubleclick.net/gampad/ads?iu=/6062/streamapp&sz=640x360&"))
        assertTrue(url, url.contains("&output=vast&") && url.contains("&app=streamapp") && !url.contains("["))
    }

    @Test
    fun anAdErrorResumesTheVideo() {
        // A tag made only of a placeholder that this video leaves empty (it is in no series): the
        // IMA SDK refuses the empty request with an ad error.
        withAds("""{"name":"ast","id":"[SERIES_TITLE]"}""") {
            val states = CopyOnWriteArrayList<AdsState>()
            bound<IAdsManager>("provideAdsManagerProvider").onAdsStateChanged().subscribe { states += it }
            val main = AppStart.openPhoneMain()
            tapShelfVideo(main, "News Clips", "Morning Headlines")
            assertTrue(waitFor(10_000) { timeOf(main, "Morning Headlines") >= "0:02" })
            assertEquals(listOf(AdsState.LOADING, AdsState.CONTENT_RESUME_REQUESTED, AdsState.IDLE), states)
        }
    }

    @Test
    @Config(qualifiers = "land")
    fun aSignedInViewerTagsAMomentThatTheWheelShows() {
        val main = AppStart.openPhoneMain()
        tapShelfVideo(main, "News Clips", "City Council Recap")
        assertTrue(waitFor(10_000) { AppStart.visibleTexts(main).contains("No moments yet") })

        // Anonymous, Add moment asks to sign in first.
        main.findViewById<View>(R.id.btn_add_moment).performClick()
        assertEquals(WelcomeActivity::class.java.name, AppStart.nextStartedActivity(5_000)!!.component!!.className)

        signIn()
        AppStart.settle(2_000)
        main.findViewById<View>(R.id.btn_add_moment).performClick()
        AppStart.settle(500)
        val dialog = ShadowDialog.getLatestDialog()
        val save = dialog.findViewById<View>(R.id.btn_save_moment)
        assertFalse("an empty tag can't be saved", save.isEnabled)
        dialog.findViewById<EditText>(R.id.tag).setText("Great goal")
        save.performClick()
        assertTrue(waitFor(5_000) { !dialog.isShowing })

        // The stand-in holds it, and the wheel shows it in place of "No moments yet".
        assertTrue(standIn("/api/videos/vid-2/moments"), standIn("/api/videos/vid-2/moments").contains("\"tag\":\"Great goal\""))
        assertTrue(waitFor(5_000) { AppStart.visibleTexts(main).contains("Share moment") })
        assertFalse(AppStart.visibleTexts(main).contains("No moments yet"))
    }

    @Test
    @Config(qualifiers = "land")
    fun aMomentItsGifAndTheVideoAreShared() {
        val moment = tagAsAnotherViewer("vid-1", "Sunny spell", 42)
        val main = AppStart.openPhoneMain()
        signIn()
        tapShelfVideo(main, "News Clips", "Morning Headlines")
        // The wheel loads the video's moments from the stand-in.
        assertTrue(waitFor(10_000) { AppStart.visibleTexts(main).containsAll(listOf("0:42", "Share moment")) })

        main.findViewById<View>(R.id.share_moment).performClick()
        AppStart.settle(500)
        val share = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Morning Headlines", "Sunny spell", "at 0:42"), listOf(R.id.video_title, R.id.tag, R.id.time_marker)
            .map { share.findViewById<TextView>(it).text.toString() })

        val gif = share.findViewById<TextView>(R.id.create_gif)
        gif.performClick()
        assertTrue(waitFor(5_000) { gif.text.toString() == "Share GIF" })
        gif.performClick()
        assertTrue(sharedText().startsWith("http://127.0.0.1:${AppStart.api.port()}/media/gifs/vid-1-42.gif"))

        share.findViewById<View>(R.id.share_moment).performClick()
        assertTrue(sharedText().endsWith("/vid-1?moment=$moment"))
        share.findViewById<View>(R.id.continue_watching).performClick()
        AppStart.settle(500)

        main.findViewById<View>(R.id.share_video).performClick()
        assertTrue(sharedText().endsWith("/vid-1"))

        // Each share reached the analytics stand-in.
        assertTrue(waitFor(5_000) { listOf("gif", "moment", "video").all { standIn("/_stub/events").contains(
            "\"type\":\"$it\",\"videoUid\":\"vid-1\"") } })
    }

    /** The text the app last handed to the system's share chooser. */
    private fun sharedText(): String {
        AppStart.settle(300)
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser?.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /** Tags a moment through the stand-in's own API, as the viewer did on another device; gives its id. */
    private fun tagAsAnotherViewer(video: String, tag: String, second: Int): String {
        fun post(path: String, body: String, token: String?) = Phone.call("POST", path, body, token).second
        val token = Regex("\"token\":\"([^\"]+)\"").find(post("/login",
            """{"email":"viewer@example.org","password":"secret123"}""", null))!!.groupValues[1]
        val answer = post("/api/videos/$video/moments", """{"tag":"$tag","timemarker":$second}""", token)
        return Regex("\"id\":\"([^\"]+)\"").find(answer)!!.groupValues[1]
    }

    /** Runs [block] with the consumer's ads config (enabled, every video) taking this source, then restores it. */
    private fun <T> withAds(source: String, block: () -> T): T {
        forgetConsumer()
        AppStart.api.consumer().add("ads", JsonParser.parseString("""{"enabled":true,"frequency":[1],"source":{"android":$source}}"""))
        try {
            return block()
        } finally {
            AppStart.api.consumer().remove("ads")
            forgetConsumer()
        }
    }

    /** The app keeps the consumer in its process-wide DataProvider, which outlives each test's app in this JVM. */
    private fun forgetConsumer() =
        DataProvider::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)

    /** The ads request the app's ImaAds handed to the IMA SDK's loader, which holds it until the ad server answers. */
    private fun imaRequest(): AdsRequest? {
        fun field(o: Any?, name: String) = o?.let { it.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(it) }
        val loader = field(field(bound<IAdsManager>("provideAdsManagerProvider") as AdsManager, "imaAds"), "adsLoader") ?: return null
        return loader.javaClass.declaredFields.filter { Map::class.java.isAssignableFrom(it.type) }
            .flatMap { f -> (f.apply { isAccessible = true }.get(loader) as Map<*, *>).values }
            .filterIsInstance<AdsRequest>().firstOrNull()
    }
}
