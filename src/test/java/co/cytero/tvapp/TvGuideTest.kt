/*
 * Checks the Live TV page of the TV browse screen. The first channel starts playing in the guide's
 * embedded PlayerView. A double OK on that channel switches the player to full screen with a
 * channel strip, and two Backs undo those steps one at a time. The expected stream address is
 * built from the port of the API started once for the class. The player's width tells the guide
 * layout from full screen.
 */
package co.cytero.tvapp

import android.view.KeyEvent
import android.view.View
import co.cytero.start.AppStart
import co.cytero.start.AppStart.Companion.visibleTexts
import co.cytero.videoapp.R
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The live TV guide (T9), the browse screen's Live TV page, against the stand-in's EPG and play URLs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvGuideTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    @Test
    fun aChannelPlaysGoesFullScreenAndBack() {
        val main = Tv.openMain()
        Tv.header(main, "Live TV")
        val player = main.findViewById<PlayerView>(R.id.player)
        val strip = main.findViewById<View>(R.id.fullscreen_container)
        // The first channel plays the stand-in's stream beside its programmes.
        Tv.waitFor(main, "the first channel does not play") { player.player?.isPlaying == true }
        // The playing item's URI is the local API's address on its port plus the first channel's
        // HLS playlist path.
        assertEquals("http://127.0.0.1:${AppStart.api.port()}/media/lc-1/index.m3u8",
                player.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertTrue(visibleTexts(main).toString(), visibleTexts(main).containsAll(listOf("001", "City Today", "Press OK twice for full screen")))
        // The guide-layout width is kept, so leaving full screen can be recognised by returning to
        // it.
        val guideWidth = player.width

        // From the Live TV header into the channels, then OK twice on the playing channel.
        Tv.press(main, KeyEvent.KEYCODE_DPAD_RIGHT)
        Tv.waitFor(main, "the channels take no focus") { main.findViewById<View>(R.id.channels).hasFocus() }
        // The first OK passes frames = 1, keeping the gap before the second OK short so the two
        // make up the double press the hint asks for.
        Tv.press(main, KeyEvent.KEYCODE_DPAD_CENTER, frames = 1)
        Tv.press(main, KeyEvent.KEYCODE_DPAD_CENTER)
        Tv.waitFor(main, "no full screen with the channel strip") { strip.isShown && "On now" in visibleTexts(main) }
        // In full screen the player spans the whole decor view width.
        assertEquals(main.window.decorView.width, player.width)
        assertFalse("Press OK twice for full screen" in visibleTexts(main))

        // Back hides the strip, back again leaves full screen; the channel plays on.
        Tv.press(main, KeyEvent.KEYCODE_BACK)
        Tv.waitFor(main, "the strip stays") { !strip.isShown }
        Tv.press(main, KeyEvent.KEYCODE_BACK)
        Tv.waitFor(main, "full screen stays") { player.width == guideWidth && "Press OK twice for full screen" in visibleTexts(main) }
        // Leaving full screen must neither stop playback nor close the activity.
        assertTrue(player.player!!.isPlaying)
        assertFalse(main.isFinishing)
    }
}
