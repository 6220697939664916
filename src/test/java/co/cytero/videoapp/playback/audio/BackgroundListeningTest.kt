/*
 * Plays a clip in the main screen's inline player, then imitates leaving the app by pausing and
 * stopping the activity through the instrumentation, and checks whether AudioService is asked to
 * start. Robolectric only records service starts, so the test builds the service itself from the
 * recorded intent and drives its start command. It then resumes the activity and expects the
 * service to be stopped and the row's player to play on. playsOn decides whether playback is
 * running by how far the playback manager's position moves during a wait. The second test first
 * switches background playback off in Settings and expects no service start and no progress.
 */
package co.cytero.videoapp.playback.audio

import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import co.cytero.start.AppStart
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * P26 background listening: a video playing in the main screen's player goes on in AudioService when
 * the viewer goes home (background playback is on in the remote config), and back in the app the
 * player has it again.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundListeningTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /**
     * Getters, so that each use reads the current application and instrumentation.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val instrumentation get() = InstrumentationRegistry.getInstrumentation()

    /** From the start: the News Clips shelf's "Morning Headlines", playing in the main screen. */
    private fun playMorningHeadlines(main: MainActivity): View {
        // Scrolls so that the News Clips shelf is laid out before its text is searched for.
        main.findViewById<RecyclerView>(R.id.videos_superview).scrollToPosition(3)
        AppStart.settle(500)
        (AppStart.shownText(main, "Morning Headlines")!!.parent as ViewGroup).findViewById<View>(R.id.thumbnail).performClick()
        // Waits until more than 500 ms have played, so playback has really started before the row
        // is looked up.
        assertTrue(AppStart.settleUntil(10_000) { main.playbackManager.currentPosition > 500 })
        // Walks up from the title to the view that is a direct child of the RecyclerView, which is
        // the whole row.
        var row: View = AppStart.shownText(main, "Morning Headlines")!!
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    private fun openMenuItem(main: MainActivity, item: String) {
        main.findViewById<View>(R.id.btn_menu).performClick()
        AppStart.settle(300)
        AppStart.shownText(main, item)!!.performClick()
        AppStart.settle(1_000)
    }

    private fun goHome(main: MainActivity) {
        // Pause and then stop, as when the viewer goes home; the activity is not destroyed, so it
        // can come back.
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnStop(main)
        AppStart.settle(300)
    }

    private fun playsOn(main: MainActivity): Boolean {
        val before = main.playbackManager.currentPosition
        AppStart.settle(1_500)
        // For example, starting at 2000 ms, the position must pass 2800 ms after the 1.5 s wait;
        // the 800 ms bar allows for some lag.
        return main.playbackManager.currentPosition > before + 800
    }

    @Test
    fun homeWhilePlayingGoesOnInAudioServiceAndBackInThePlayer() {
        val main = AppStart.openPhoneMain() as MainActivity
        val row = playMorningHeadlines(main)
        val time = row.findViewById<TextView>(R.id.video_time)

        goHome(main)
        // nextStartedService takes the oldest recorded start and is null when none was made.
        val start = shadowOf(app).nextStartedService
        assertEquals(AudioService::class.java.name, start.component!!.className)
        // The system starts the service: it shows the notification and keeps the player going.
        val service = Robolectric.buildService(AudioService::class.java, start).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Reads each notification's title extra; exactly one notification, for this clip, is
        // expected.
        assertEquals(listOf("Morning Headlines"), notifications.map { it.extras.getString("android.title") })
        assertTrue(playsOn(main))

        // Restart, start and resume are called in the order the system uses when the viewer
        // returns.
        instrumentation.callActivityOnRestart(main)
        instrumentation.callActivityOnStart(main)
        instrumentation.callActivityOnResume(main)
        // Coming back asks for the service to stop; destroy then ends the service built above.
        assertEquals(AudioService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        // The player is the row's again, playing, and its time goes on.
        val player = row.findViewById<PlayerView>(R.id.cytero_player_view).player
        // The row's PlayerView holds the very same player instance as AudioServiceHelper, not a
        // new one.
        assertSame(AudioServiceHelper.mPlayer!!, player)
        // The time label is read before and after playing on, to show that it keeps changing.
        val shown = time.text.toString()
        assertTrue(playsOn(main))
        AppStart.settle(1_000)
        assertNotEquals(shown, time.text.toString())
    }

    @Test
    fun withBackgroundPlaybackSwitchedOffHomePausesThePlayer() {
        val main = AppStart.openPhoneMain() as MainActivity
        openMenuItem(main, "Settings")
        // Waits up to 5 s for the settings list to show the switch.
        assertTrue(AppStart.settleUntil(5_000) { AppStart.shownText(main, "Background playback") != null })
        // One tap turns background playback off; back then closes Settings before Discover is
        // opened.
        AppStart.shownText(main, "Background playback")!!.performClick()
        main.onBackPressed()
        AppStart.settle(500)
        openMenuItem(main, "Discover")
        playMorningHeadlines(main)

        goHome(main)
        // No AudioService start was recorded when the app went into the background.
        assertNull(shadowOf(app).nextStartedService)
        // The position no longer moves, so the player is paused.
        assertFalse(playsOn(main))
    }
}
