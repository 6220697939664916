/*
 * Drives the TV search screen opened from the browse screen in three steps: a query with no hits,
 * a spoken query fed through Robolectric's speech-recogniser shadow, and a typed query whose video
 * hit opens the player. The microphone permission is granted before the speech orb is pressed. The
 * latest recogniser's results bundle then supplies the heard words, which must end up in the
 * search field and give hits.
 */
package co.cytero.tvapp

import android.Manifest
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.EditText
import co.cytero.start.AppStart
import co.cytero.start.AppStart.Companion.visibleTexts
import co.cytero.videoapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSpeechRecognizer

/** TV search (T8) from the browse screen's search orb, against the stand-in's search. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvSearchTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    @Test
    fun searchByVoiceAndTextThenOpenAResult() {
        val search = Tv.search(Tv.openMain(), "zzz")
        Tv.waitFor(search, "no hits are not told") { "No results" in visibleTexts(search) }

        // The speech orb listens; the recogniser's result becomes the query.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        search.findViewById<View>(R.id.speechOrb).performClick()
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("harbour")) }
        // triggerOnResults delivers the bundle under RESULTS_RECOGNITION, as if the word had been
        // recognised.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard)
        Tv.waitFor(search, "the spoken query finds nothing") {
            visibleTexts(search).containsAll(listOf("Market Watch", "Harbour Timelapse"))
        }
        // The recognised word must be written into the search field, not only used for the search.
        assertEquals("harbour", search.findViewById<EditText>(R.id.searchEditText).text.toString())

        Tv.type(search, "weather")
        // A hit in the Videos section opens the player directly, with no details screen in
        // between.
        val player = Tv.openResult(search, "Videos", "Weather Outlook").get()
        Tv.waitFor(player, "the video found does not play") { Tv.described(player, "Pause") != null }
        assertTrue(visibleTexts(player).toString(), "Weather Outlook" in visibleTexts(player))
    }
}
