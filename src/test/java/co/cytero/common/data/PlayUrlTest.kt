/*
 * Tests how a video's play URL is prepared and played, using the app's own PrepareManager and data
 * repository against the local API. Each test loads a video through the repository, runs prepare
 * on it, and then inspects either the prepared item and a local player built from it, or the
 * LoadUrlException the failure carries. The start info is received before each test, and prepare
 * keeps pumping the main looper because its answer is delivered on the main thread.
 */
package co.cytero.common.data

import android.net.Uri
import android.os.Looper
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.entity.BundleId
import co.cytero.start.AppStart
import co.cytero.videoapp.playback.local.CyteroLocalPlayer
import co.cytero.videoapp.playback.local.PlayerFactory
import co.cytero.videoapp.ui.util.DataViewModel
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * In-app player (legacy): a video is run through the app's PrepareManager the way MainActivity does
 * for the VideosFragment pager, the play-url answered by the API stand-in, and the URL handed, as
 * PlaybackManager.initPlayer does, to the local player PlayerFactory makes (CyteroExoPlayer).
 */
@RunWith(RobolectricTestRunner::class)
class PlayUrlTest {

    /**
     * The local API starts once for the whole class.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /** The app's own PrepareManager and data repository, injected from the app's graph. */
    private val graph by lazy { object : DataViewModel() {} }

    /**
     * As the app's start (ApplicationInitializer) does: the ads privacy info goes to the Session,
     * whose advertising id the play URL's placeholders are filled from.
     */
    @Before
    fun receiveStartInfo() {
        // Blocks for up to 20 seconds; RxJava reports a slower answer as a TimeoutException, so
        // the test fails in setup.
        graph.dataRepository.receiveStartInfo().timeout(20, TimeUnit.SECONDS).blockingGet()
    }

    /** A video of the stand-in's data, as the app loads it. */
    private fun video(uid: String): VideoItem =
            graph.dataRepository.getVideo(uid).timeout(20, TimeUnit.SECONDS).blockingGet()

    /** As MainActivity.requestVideoUrlAndInitPlayback: prepared on io, observed on the main thread. */
    private fun prepare(video: VideoItem): Result<VideoItem> {
        // Either outcome is held as a Result, so tests can assert on a failure with
        // exceptionOrNull instead of catching a thrown error.
        var result: Result<VideoItem>? = null
        val subscription = graph.prepareManager.prepare(video)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        val end = System.currentTimeMillis() + 30_000
        // The answer is observed on the main thread, so it arrives only while Robolectric's main
        // looper is idled; the 20 ms sleep gives the io thread time, for roughly 30,000 / 20 =
        // 1,500 rounds at most.
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Disposed on both paths, so an answer that comes after the deadline is not delivered to
        // this call.
        subscription.dispose()
        // A null result means neither callback ran within 30 seconds.
        return result ?: throw AssertionError("PrepareManager gave no answer for ${video.uid}")
    }

    @Test
    fun freeVideoIsPreparedWithTheStandInUrl() {
        val video = video("vid-1")
        val prepared = prepare(video).getOrThrow()
        // Built from the port the local API listens on, so the expected URL follows whatever port
        // it was given.
        val url = "http://127.0.0.1:${AppStart.api.port()}/media/vid-1/index.m3u8"
        // assertSame shows that prepare answers with the very item it was given, with its url and
        // urlType filled in.
        assertSame(video, prepared)
        assertEquals(url, prepared.url)
        assertEquals("hls", prepared.urlType)
        assertFalse(prepared.paidAccess)

        // MainActivity.initPlayback hands it to PlaybackManager.initPlayer, which inits its local
        // player (PlayerFactory's CyteroExoPlayer) with the view, the URL and its type.
        val app = RuntimeEnvironment.getApplication()
        val player = PlayerFactory.createPlayer(app, null)
        player.init(app, PlayerView(app), prepared, prepared.url, prepared.urlType ?: "")
        assertTrue(player.isUrlSelected(url))
        assertFalse(player.isLastUrlCheckStatusFailed)
        // The local player's private getPlayer method is called through reflection to reach its
        // SimpleExoPlayer; a renamed method throws NoSuchMethodException.
        val exo = CyteroLocalPlayer::class.java.getDeclaredMethod("getPlayer")
                .apply { isAccessible = true }.invoke(player) as SimpleExoPlayer
        // Exactly one media item whose URI is the prepared URL shows that init loaded the URL
        // unchanged.
        assertEquals(1, exo.mediaItemCount)
        assertEquals(Uri.parse(url), exo.getMediaItemAt(0).playbackProperties!!.uri)
        // Released so the ExoPlayer does not stay alive into the next test.
        player.release()
    }

    @Test
    fun lockedVideosGiveTheErrorStateTheAppReads() {
        // vid-4 is in bundle bd-all, which the anonymous user hasn't bought.
        val locked = video("vid-4")
        // exceptionOrNull gives null on success, which fails the type check below with the message
        // null.
        val payment = prepare(locked).exceptionOrNull()
        assertTrue("$payment", payment is LoadUrlException.PaymentRequired.Bundle)
        // The cast as a statement smart-casts payment, so the following lines can read the bundle
        // fields.
        payment as LoadUrlException.PaymentRequired.Bundle
        assertEquals(BundleId("bd-all"), payment.recommendedBundleId)
        assertEquals(listOf(BundleId("bd-all")), payment.bundleIds)
        assertEquals("vid-4", payment.videoId.id)
        // The marker URLs the player's UrlCheckState reads as PRIVATE and GEOBLOCKING.
        assertEquals("video/private", locked.url)

        // vid-5 is geoblocked: a 403 whose error body has code 121.
        val blocked = video("vid-5")
        val geo = prepare(blocked).exceptionOrNull()
        // The same path with a different failure: the geoblocked video gives Geoblocked rather
        // than a payment case.
        assertTrue("$geo", geo is LoadUrlException.Geoblocked)
        assertEquals("video/geoblocked", blocked.url)
    }
}
