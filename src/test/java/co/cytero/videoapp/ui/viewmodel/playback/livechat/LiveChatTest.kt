package co.cytero.videoapp.ui.viewmodel.playback.livechat

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import co.cytero.app.BuildConfig
import co.cytero.core.CoreApplication
import co.cytero.start.AppStart
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.activity.PlaybackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.HttpURLConnection
import java.net.URL

/** The app as a build with playbackV2LiveEvents off sets it up: live events play in the legacy player. */
class LegacyLiveEventsApp : CoreApplication() {
    override fun setup() = BuildConfig.CONFIG.let { it.copy(settings = it.settings.copy(playbackV2LiveEvents = false)) }
}

/**
 * P27 live chat and P28 the private watch party: a live event ("Cup Final", featured on Home) opens
 * PlaybackActivity with its LiveChats (playbackV2LiveEvents is on in this build), whose chats go
 * through the stand-in's PubNub.
 */
@RunWith(RobolectricTestRunner::class)
class LiveChatTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()

        /** The public chat of the live event le-now, as the app names it. */
        private const val CUP_FINAL_CHAT = "powr.streamapp.le-now"

        /** Another viewer writes in a chat, through PubNub's publish (the stand-in's Chat). */
        private fun postAsAnotherViewer(chat: String, name: String, text: String) {
            val url = URL("http://127.0.0.1:${AppStart.api.port()}/publish/pub-c-streamapp/sub-c-streamapp/0/$chat/0")
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.outputStream.use {
                it.write("""{"username":"$name","powrUserId":"user-9","value":"$text","type":"message"}""".toByteArray())
            }
            check(connection.responseCode == 200) { "publish answered ${connection.responseCode}" }
        }

        /** From the start: the main screen, signed in as [email], then a tap on the featured live event. */
        private fun tapCupFinal(email: String = "viewer@example.org"): Activity {
            val main = AppStart.openPhoneMain()
            AppStart.signIn(email, "secret123")
            val featured = main.findViewById<ViewPager>(R.id.featured_videos)
            (0 until featured.childCount).map { featured.getChildAt(it) }
                    .first { it.findViewById<TextView>(R.id.title).text.toString() == "Cup Final" }.performClick()
            return main
        }

        /** The playback screen the tap opens, with its chat. */
        private fun openCupFinal(email: String = "viewer@example.org"): ActivityController<PlaybackActivity> {
            tapCupFinal(email)
            val next = AppStart.nextStartedActivity(10_000)!!
            assertEquals(PlaybackActivity::class.java.name, next.component!!.className)
            return Robolectric.buildActivity(PlaybackActivity::class.java, next).setup().also { screen ->
                assertTrue(AppStart.settleUntil(10_000) { screen.get().findViewById<View>(R.id.input_field) != null })
            }
        }

        private fun shows(activity: Activity, vararg texts: String, ms: Long = 10_000) =
                AppStart.settleUntil(ms) { AppStart.visibleTexts(activity).containsAll(texts.toList()) }

        /** The chat page (of the view pager) that shows [text]. */
        private fun page(activity: Activity, text: String): View {
            var view: View = AppStart.shownText(activity, text)!!
            while (view.parent !is ViewPager) view = view.parent as View
            return view
        }
    }

    @Test
    fun liveEventChatShowsHistorySendsAndReceives() {
        postAsAnotherViewer(CUP_FINAL_CHAT, "Kai", "Kick-off in five")
        val playback = openCupFinal().get()

        assertTrue(AppStart.visibleTexts(playback).toString(), shows(playback, "Public chat", "Kai", "Kick-off in five"))
        val input = playback.findViewById<EditText>(R.id.input_field)
        val send = playback.findViewById<View>(R.id.send_button)
        // The ban check answered (not banned) and the viewer has a name: the field takes text.
        assertTrue(AppStart.settleUntil(5_000) { input.isFocusable })
        assertEquals("Say something…", input.hint.toString())
        // Nothing typed: there is nothing to send.
        assertFalse(send.isEnabled)

        input.setText("Hello from the stands")
        AppStart.settle(200)
        assertTrue(send.isEnabled)
        send.performClick()
        // Sent to PubNub and received back through the subscription, under the viewer's name.
        assertTrue(AppStart.visibleTexts(playback).toString(), shows(playback, "Vera Viewer", "Hello from the stands"))
        assertEquals("", input.text.toString())

        postAsAnotherViewer(CUP_FINAL_CHAT, "Kai", "Goal!")
        assertTrue(AppStart.visibleTexts(playback).toString(), shows(playback, "Goal!"))

        // Pointed at a host other than this machine, the chat keeps TLS.
        val origin = System.setProperty("app.chatOrigin", "chat.example.org:443")
        try {
            assertTrue(CyteroApplication.getInstance().appComponent.provideChatConfigProvider().getChatConfig()!!.config.isSecure)
        } finally {
            System.setProperty("app.chatOrigin", origin)
        }
    }

    @Test
    @Config(application = LegacyLiveEventsApp::class)
    fun withoutV2LiveEventsTheLegacyPlayersChatFollowsTheConnection() {
        postAsAnotherViewer(CUP_FINAL_CHAT, "Kai", "Warm-up has started")
        val main = tapCupFinal()
        // It plays in the main screen's own player, with the chat below it.
        assertTrue(AppStart.visibleTexts(main).toString(), shows(main, "LIVE", "Kai", "Warm-up has started"))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        val editor = main.findViewById<EditText>(R.id.messageEditor)
        val send = main.findViewById<View>(R.id.sendButton)
        assertFalse(send.isEnabled)
        editor.setText("Hello from the old player")
        AppStart.settle(200)
        send.performClick()
        assertTrue(AppStart.visibleTexts(main).toString(), shows(main, "Vera Viewer", "Hello from the old player"))
        assertEquals("", editor.text.toString())

        // The connection drops (NetworkChangeReceiver hears it): the chat leaves, and what is said meanwhile
        // comes with the history once the connection is back.
        connect(false)
        postAsAnotherViewer(CUP_FINAL_CHAT, "Kai", "Missed while offline")
        assertFalse(shows(main, "Missed while offline", ms = 1_500))
        connect(true)
        assertTrue(AppStart.visibleTexts(main).toString(), shows(main, "Missed while offline"))
    }

    private fun connect(connected: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detail = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        for (type in listOf(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI)) {
            shadowOf(app.getSystemService(ConnectivityManager::class.java))
                    .setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state))
        }
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppStart.settle(300)
    }

    @Test
    fun aBannedViewerCannotWrite() {
        val playback = openCupFinal("muted@example.org").get()

        val input = playback.findViewById<EditText>(R.id.input_field)
        // ChatBannedApi answers banned, until a day from now: the hint says so and the field takes no text.
        assertTrue(input.hint.toString(), AppStart.settleUntil(10_000) { input.hint.startsWith("You cannot write in this chat until") })
        assertFalse(input.isFocusable)
    }

    @Test
    fun watchPartyIsCreatedSharedAndJoinedByItsLink() {
        val screen = openCupFinal()
        val playback = screen.get()
        assertTrue(shows(playback, "Public chat", "Create private chat"))

        playback.findViewById<View>(R.id.tab_create_private_chat).performClick()
        assertTrue(AppStart.visibleTexts(playback).toString(), shows(playback, "Private chat"))
        assertFalse(AppStart.visibleTexts(playback).contains("Create private chat"))

        playback.findViewById<View>(R.id.tab_private_chat).performClick()
        AppStart.settle(500)
        val party = page(playback, "Welcome to your watch party! Share the link to invite your friends.")
        party.findViewById<EditText>(R.id.input_field).setText("Join me here")
        AppStart.settle(200)
        party.findViewById<View>(R.id.send_button).performClick()
        assertTrue(shows(playback, "Join me here"))

        playback.findViewById<View>(R.id.tab_private_chat_invite).performClick()
        val chooser = AppStart.nextStartedActivity(2_000)!!
        val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, link.matches(Regex("https://watch\\.streamapp\\.example/watch/channel/events/live/le-now/watch-party/[0-9a-f]{32}")))

        // Closing the party by mistake: it asks first, and "Stay" keeps it.
        playback.findViewById<View>(R.id.action_close).performClick()
        AppStart.settle(300)
        val stay = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Stay", stay.text.toString())
        stay.performClick()
        AppStart.settle(300)
        assertTrue(AppStart.visibleTexts(playback).contains("Private chat"))

        // The viewer leaves; the link is opened as the system opens a link of the manifest's filter.
        screen.pause().stop().destroy()
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val handler = RuntimeEnvironment.getApplication().packageManager.resolveActivity(view, 0)!!.activityInfo
        assertEquals("co.cytero.videoapp.SplashActivity", handler.name)
        Robolectric.buildActivity(Class.forName(handler.name).asSubclass(Activity::class.java), view.setClassName(handler.packageName, handler.name)).setup()
        val main = AppStart.open(AppStart.nextStartedActivity(15_000)!!)
        assertEquals("MainActivity", main.javaClass.simpleName)
        val joined = AppStart.open(AppStart.nextStartedActivity(15_000)!!)
        assertEquals("PlaybackActivity", joined.javaClass.simpleName)
        // The party's chat, with what was said there.
        assertTrue(AppStart.visibleTexts(joined).toString(), shows(joined, "Private chat", "Join me here"))
    }
}
