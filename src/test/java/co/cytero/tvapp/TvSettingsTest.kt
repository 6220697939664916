/*
 * Walks the TV Settings header after signing this device in as the activation-code screen does.
 * The app's own auth helper generates a code, the API activates it with the account's password,
 * and checkLoginCodeEntered completes the sign-in. first subscribes on the io scheduler and keeps
 * the main looper turning until an answer comes, so main-thread work the app posts can still run.
 * The test then picks a video quality in a guided step and opens two legal pages, checking the URL
 * each web view loaded. Last it signs out, which must start the splash activity and leave Session
 * anonymous.
 */
package co.cytero.tvapp

import android.view.KeyEvent
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import co.cytero.core.data.network.NetworkResult
import co.cytero.start.AppStart
import co.cytero.start.AppStart.Companion.visibleTexts
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The TV settings page (T12), the browse screen's Settings header: quality, legal pages, sign-out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvSettingsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /** The first answer of the app's own [source], run as the app runs it (off the main thread). */
    private fun <T : Any> first(source: Observable<T>): T {
        // T is non-null, so null here can only mean that no answer has arrived yet.
        var answer: T? = null
        val subscription = source.subscribeOn(Schedulers.io()).subscribe { answer = it }
        // The main looper settles in 50 ms steps for up to 15 s. The subscription is disposed
        // either way, and an AssertionError is thrown if nothing came.
        val end = System.currentTimeMillis() + 15_000
        while (answer == null && System.currentTimeMillis() < end) AppStart.settle(50)
        subscription.dispose()
        return answer ?: throw AssertionError("no answer")
    }

    /** The page a settings card opens: the address its web view loads. */
    private fun openedPage(): String = shadowOf(Tv.find(Tv.next().get()) { it is WebView } as WebView).lastLoadedUrl

    @Test
    fun qualityLegalPagesAndSignOut() {
        val main = Tv.openMain() as FragmentActivity
        // This TV signed in by code, as the sign-in screen does it.
        val auth = CyteroApplication.getInstance().appComponent.provideAuthHelperTv()
        // The cast fails with a ClassCastException if code generation did not succeed.
        val code = (first(auth.generateLoginCode()) as NetworkResult.Success).data
        assertEquals(200, Tv.activate(code, "secret123"))
        // The order matters: the code is activated at the API before the helper checks whether it
        // was entered.
        assertTrue(first(auth.checkLoginCodeEntered()) is NetworkResult.Success)

        // Down the headers to Settings, right into its cards.
        Tv.header(main, "Settings")
        Tv.waitFor(main, "no settings") { "Video quality" in visibleTexts(main) }
        Tv.press(main, KeyEvent.KEYCODE_DPAD_RIGHT)

        // Video quality: Auto at first; 720p chosen two rows down.
        Tv.press(main, KeyEvent.KEYCODE_DPAD_CENTER)
        Tv.waitFor(main, "no qualities") { visibleTexts(main).containsAll(listOf("Auto", "1080p", "720p")) }
        // The current guided step is looked up on every call, because the quality step is closed
        // and opened again below.
        fun checked() = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(main.supportFragmentManager)
                .actions.filter { it.isChecked }.map { it.title.toString() }
        assertEquals(listOf("Auto"), checked())
        // Two Downs from Auto pass 1080p and land on 720p.
        Tv.press(main, KeyEvent.KEYCODE_DPAD_DOWN)
        Tv.press(main, KeyEvent.KEYCODE_DPAD_DOWN)
        Tv.press(main, KeyEvent.KEYCODE_DPAD_CENTER)
        Tv.waitFor(main, "720p not chosen") { checked() == listOf("720p") }
        Tv.press(main, KeyEvent.KEYCODE_BACK)
        Tv.waitFor(main, "the qualities stay") { "1080p" !in visibleTexts(main) }
        // Reopening the quality step must show 720p still checked, so the choice outlived the step
        // that made it.
        Tv.press(main, KeyEvent.KEYCODE_DPAD_CENTER)
        Tv.waitFor(main, "the choice is not kept") { checked() == listOf("720p") }
        Tv.press(main, KeyEvent.KEYCODE_BACK)
        Tv.waitFor(main, "the qualities stay") { "1080p" !in visibleTexts(main) }

        // The legal pages, from the app's remote config.
        Tv.press(main, KeyEvent.KEYCODE_DPAD_RIGHT)
        Tv.press(main, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("https://videoapp.example/legal/tos/", openedPage())
        Tv.press(main, KeyEvent.KEYCODE_DPAD_RIGHT)
        Tv.press(main, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("https://videoapp.example/legal/privacy/", openedPage())

        // Sign out: the stand-in ends the session, the app starts over, anonymous.
        assertFalse(Session.getInstance().isAnonymous)
        Tv.press(main, KeyEvent.KEYCODE_DPAD_RIGHT)
        Tv.waitFor(main, "no sign-out card") { "Sign out" in visibleTexts(main) }
        Tv.press(main, KeyEvent.KEYCODE_DPAD_CENTER)
        // Sign-out must start the splash activity within ten seconds, with the session anonymous
        // afterwards.
        assertEquals("co.cytero.tvapp.ui.activity.SplashActivity",
                AppStart.nextStartedActivity(10_000)?.component?.className)
        assertTrue(Session.getInstance().isAnonymous)
    }
}
