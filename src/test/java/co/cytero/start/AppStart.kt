/*
 * Runs the app's launcher activities under Robolectric against a local ApiServer, and provides the
 * helpers the other start and TV tests share. The ApiServer starts once, lazily, and its port is
 * written into system properties before any application reads them. Robolectric only records the
 * intents an app starts, so open and follow create each recorded activity in turn. settle and
 * nextStartedActivity advance the main looper in short steps while sleeping real time, so
 * background threads can finish. show renders each screen to a PNG under target and prints its
 * visible texts.
 */
package co.cytero.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.api.ApiServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The host's part of the starts (README): the real app (co.cytero.App, from the manifest) and its
 * launcher activity run under Robolectric against the REST API stand-in; the app is followed to the
 * screen it opens next, and each screen is shown: its visible texts printed, a PNG written.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /**
     * Asserts nothing: it passes as long as the start reaches its screens without throwing, and
     * leaves pictures and printed texts behind.
     */
    @Test
    fun phone() {
        show(open(co.cytero.videoapp.SplashActivity::class.java), "phone")
    }

    /**
     * The qualifiers select a landscape television configuration, so the TV splash and its TV
     * resources are used.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun tv() {
        show(open(co.cytero.tvapp.ui.activity.SplashActivity::class.java), "tv")
    }

    companion object {
        /** The stand-in, started once: BuildConfig reads its address once per sandbox. */
        val api: ApiServer by lazy {
            // Port 0 lets the system pick a free port, which is read back through port() for every
            // address below.
            ApiServer.start(0).also {
                System.setProperty("app.endpoint", "http://127.0.0.1:${it.port()}/")
                System.setProperty("app.searchBaseUrl", "http://127.0.0.1:${it.port()}/")
                System.setProperty("app.chatOrigin", "127.0.0.1:${it.port()}")
                System.setProperty("app.remoteConfigUrl", "http://127.0.0.1:${it.port()}/remote-config")
                // Robolectric has no Play services, so no Chromecast: the app's stub cast path.
                System.setProperty("app.chromecastAppId", "")
            }
        }

        /** Before the app is created: BuildConfig reads these when it first loads. */
        @BeforeClass
        @JvmStatic
        fun startApi() {
            // Touching api is enough: the first access starts the server and sets the properties.
            api
        }

        /** Starts [launcher] and follows each activity it starts, until none comes within [waitMs]. */
        fun open(launcher: Class<out Activity>, waitMs: Long = 15_000): List<Activity> {
            giveDeviceId()
            // setup() runs the activity through create, start and resume and makes it visible, so
            // the launcher is on screen before follow looks for what it starts.
            return listOf<Activity>(Robolectric.buildActivity(launcher).setup().get()) + follow(waitMs)
        }

        /** A device always has an ANDROID_ID; Robolectric leaves it unset, so the start gives one. */
        fun giveDeviceId() {
            // Written to the application's secure settings, so code that reads ANDROID_ID gets a
            // value instead of nothing.
            android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
                    android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        }

        /** The phone's start as a person goes through it: splash, the paywall, closed, then the main screen. */
        fun openPhoneMain(): Activity {
            giveDeviceId()
            // The splash is kept because it starts the paywall for a result, and that result has
            // to be handed back to it.
            val splash = Robolectric.buildActivity(co.cytero.videoapp.SplashActivity::class.java).setup().get()
            val payWall = open(nextStartedActivity(15_000)!!)
            check(payWall.javaClass.simpleName == "PayWallActivity") { "the start opened ${payWall.javaClass.name}" }
            // Clicking close sets the paywall's result. settle lets that happen before the result
            // is read below.
            payWall.findViewById<View>(co.cytero.videoapp.R.id.payWallClose).performClick()
            settle(500)
            val closed = shadowOf(payWall)
            // Robolectric doesn't route activity results by itself. The splash's own
            // started-for-result intent, with the paywall's result code and data, is passed back
            // to the splash by hand.
            shadowOf(splash).receiveResult(shadowOf(splash).nextStartedActivityForResult.intent,
                    closed.resultCode, closed.resultIntent)
            // The activity the splash starts after it receives the paywall's result is the main
            // screen.
            return open(nextStartedActivity(15_000)!!).also { settle(1_000) }
        }

        /**
         * Opens [url] as the system opens a link: a VIEW intent resolved through the manifest's filters
         * (to the splash); gives the intent of the screen the splash then starts.
         */
        fun openLink(url: String): Intent {
            giveDeviceId()
            val app = RuntimeEnvironment.getApplication()
            val view = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
            // MATCH_DEFAULT_ONLY keeps only activities whose filters include the DEFAULT category,
            // as the system does when it opens a link.
            val found = app.packageManager.queryIntentActivities(view, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY)
            // Exactly one match is required. Zero or several means the manifest's filters no
            // longer send the link to a single screen.
            check(found.size == 1) { "$url resolves to ${found.map { it.activityInfo.name }}" }
            // The intent is given an explicit class so open(intent) can build it. The activity the
            // splash starts next is returned as an intent and not opened.
            open(view.setClassName(app, found[0].activityInfo.name))
            return nextStartedActivity(15_000)!!
        }

        /** Creates and shows the activity that [intent] names, as the system does for a started activity. */
        fun open(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        /** Opens each activity the app starts, until none comes within [waitMs]. */
        fun follow(waitMs: Long = 15_000): List<Activity> {
            val screens = mutableListOf<Activity>()
            while (true) {
                // The elvis break ends the loop the first time no new activity appears within
                // waitMs, so every call ends with one full, quiet waitMs.
                screens += open(nextStartedActivity(waitMs) ?: break)
            }
            return screens
        }

        /** Runs the main looper and lets the app's background work go on, for up to [ms]. */
        fun settle(ms: Long) {
            val end = System.currentTimeMillis() + ms
            while (System.currentTimeMillis() < end) {
                // Each round advances the looper clock 50 ms and sleeps 20 ms real time. For
                // example, settle(1_000) runs at most 50 rounds, which is up to 2.5 s of looper
                // time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(20)
            }
        }

        /** The next activity the app starts, waiting up to [waitMs] for one. */
        fun nextStartedActivity(waitMs: Long): Intent? {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            val end = System.currentTimeMillis() + waitMs
            while (System.currentTimeMillis() < end) {
                val next = app.nextStartedActivity
                // The shadow application's nextStartedActivity removes the intent it returns, so
                // each started activity is seen only once.
                if (next != null) return next
                settle(100)
            }
            return null
        }

        /** The texts a person sees on [activity]'s screen. */
        fun visibleTexts(activity: Activity): List<String> {
            val texts = mutableListOf<String>()
            fun walk(view: View) {
                // isShown is false when this view or any ancestor isn't visible, so hidden
                // subtrees are skipped whole.
                if (!view.isShown) return
                // Texts are collected depth-first in child order, and blank ones are left out.
                if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(activity.window.decorView)
            return texts
        }

        /** The shown text view on [activity]'s screen whose text is [text], or null. */
        fun shownText(activity: Activity, text: String): TextView? {
            fun walk(view: View): TextView? {
                if (!view.isShown) return null
                if (view is TextView && view.text.toString() == text) return view
                // The first match in depth-first order wins, and the search stops as soon as a
                // child finds one.
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))?.let { return it }
                return null
            }
            return walk(activity.window.decorView)
        }

        /** Runs the main looper until [condition] holds or [ms] pass; whether it holds. */
        fun settleUntil(ms: Long, condition: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + ms
            // The condition is checked before the deadline, so one that already holds returns true
            // without settling at all.
            while (!condition()) {
                if (System.currentTimeMillis() > end) return false
                settle(100)
            }
            return true
        }

        /** Signs [email] in through the app's own AuthService (the graph's binding), as the menu's Log in does. */
        fun signIn(email: String, password: String) {
            val component = co.cytero.videoapp.CyteroApplication.getInstance().appComponent
            // The component has no accessor for AuthService, so its generated provider field is
            // read by reflection.
            val binding = component.javaClass.getDeclaredField("provideAuthServiceProvider").apply { isAccessible = true }
            @Suppress("UNCHECKED_CAST")
            val auth = (binding.get(component) as javax.inject.Provider<co.cytero.core.data.auth.AuthService>).get()
            // After the start-up's own (anonymous) log-in, which would otherwise come last.
            auth.state.filter { it != co.cytero.core.data.auth.AuthService.AuthState.Unknown }
                    .timeout(20, java.util.concurrent.TimeUnit.SECONDS).blockingFirst()
            val result = auth.login(email, password).timeout(20, java.util.concurrent.TimeUnit.SECONDS).blockingFirst()
            // On failure, check throws IllegalStateException carrying the result, which stops the
            // calling test.
            check(result is co.cytero.core.data.network.NetworkResult.Success) { "sign-in failed: $result" }
            settle(300)
        }

        fun show(screens: List<Activity>, name: String) {
            // Three seconds of settling first, so whatever the screens load is in place before
            // they are drawn.
            settle(3_000)
            screens.forEachIndexed { index, activity ->
                val root = activity.window.decorView
                // Pictures are numbered from 1 in the order the screens started.
                val png = File("target/start-$name-${index + 1}-${activity.javaClass.simpleName}.png")
                // A view that was never laid out has zero size, and createBitmap would throw, so
                // its picture is skipped; the path is still printed.
                if (root.width > 0 && root.height > 0) {
                    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                    root.draw(Canvas(bitmap))
                    FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
                // Screens that already finished are still listed, marked as finished.
                println("== ${activity.javaClass.name}${if (activity.isFinishing) " (finished)" else ""}")
                visibleTexts(activity).forEach { println("   $it") }
                println("   picture: ${png.absolutePath}")
            }
        }
    }
}
