/*
 * Gives the Robolectric UI tests helpers that walk the view tree, find shown texts, tap, scroll
 * and wait as a viewer would, and read back what the players and subtitle views hold. Everything
 * builds on views, a depth-first pre-order walk that lists the root before its children, and on
 * waitFor, which keeps the app running through AppStart.settle until a check passes.
 * playingHeights skips players that are not SimpleExoPlayer or have no video format yet, so it
 * gives an empty list until a picture's format is known. giveVideoDecoder registers the H.264
 * decoder the players need under Robolectric.
 */
package co.cytero.common

import android.app.Activity
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ListRow
import androidx.recyclerview.widget.RecyclerView
import co.cytero.start.AppStart
import co.cytero.videoapp.R
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import org.robolectric.Robolectric
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/** Steps the catalogue and player tests take on the app's screens, as a person would. */
internal object Screens {

    /** [root] and every view under it. */
    fun views(root: View): List<View> =
            listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The shown text view under [root] that reads [text], if any. */
    fun text(root: View, text: String): TextView? =
            views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }

    /** The texts of the shown text views under [root]. */
    fun shownTexts(root: View): List<String> =
            views(root).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotBlank() }.map { it.text.toString() }

    /** Lets the app run until [condition] holds; fails after [ms]. */
    fun waitFor(what: String, ms: Long = 15_000, condition: () -> Boolean) {
        // The deadline is fixed before the first check, so a condition that is already true
        // returns at once without settling.
        val end = System.currentTimeMillis() + ms
        while (!condition()) {
            // Checked only after a failed condition, so a condition that turns true on the last
            // poll still passes.
            if (System.currentTimeMillis() > end) throw AssertionError("no $what within $ms ms")
            // Each failed check lets the app run through AppStart.settle(100) before checking
            // again.
            AppStart.settle(100)
        }
    }

    /** A finger's tap on [view]: pressed, then lifted. */
    fun tap(view: View) {
        val down = SystemClock.uptimeMillis()
        // Down at time down and up 50 ms later, both at the view's centre: a 200 by 80 view is
        // touched at (100, 40).
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to down, MotionEvent.ACTION_UP to down + 50)) {
            // Dispatched straight to the view, so no parent's touch interception takes part.
            view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, view.width / 2f, view.height / 2f, 0))
        }
        // Settling afterwards lets work that the click posts to the main looper run before the
        // caller checks the result.
        AppStart.settle(300)
    }

    /** Scrolls the phone's Discover list down to the shelf titled [title]; returns the shelf's list. */
    fun shelf(main: Activity, title: String): RecyclerView {
        val discover = main.findViewById<RecyclerView>(R.id.videos_superview)
        // Each failed poll scrolls the Discover list 200 pixels down, so a shelf far down is
        // reached step by step, and a shelf already shown needs no scroll.
        waitFor("the shelf $title") {
            (text(discover, title) != null).also { found -> if (!found) discover.scrollBy(0, 200) }
        }
        var shelf = text(discover, title) as View
        // Climbs from the title text until an ancestor's subtree holds the view with id videos,
        // the shelf's own list; if no ancestor does, the cast of a parent fails.
        while (views(shelf).none { it.id == R.id.videos }) shelf = shelf.parent as View
        return views(shelf).first { it.id == R.id.videos } as RecyclerView
    }

    /** The TV's start: the splash, then the browse screen it opens. */
    fun openTvMain(): FragmentActivity {
        AppStart.giveDeviceId()
        Robolectric.buildActivity(co.cytero.tvapp.ui.activity.SplashActivity::class.java).setup()
        // The splash starts the browse screen, which nextStartedActivity(20_000) gives back; the
        // !! fails the call if no activity was started.
        return AppStart.open(AppStart.nextStartedActivity(20_000)!!) as FragmentActivity
    }

    /** The rows of the category the TV's browse screen shows, once they are there. */
    fun tvRows(main: FragmentActivity): RowsSupportFragment {
        var rows: RowsSupportFragment? = null
        waitFor("category rows") {
            // The rows fragment sits inside another fragment, so it is searched among child
            // fragments, and one whose adapter is missing or empty is skipped until the categories
            // load.
            rows = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                    .filterIsInstance<RowsSupportFragment>().firstOrNull { (it.adapter?.size() ?: 0) > 0 }
            rows != null
        }
        return rows!!
    }

    /**
     * Every adapter item is cast to ListRow, so any other row type throws ClassCastException.
     */
    fun rowTitles(rows: RowsSupportFragment): List<String> =
            (0 until rows.adapter!!.size()).map { (rows.adapter!!.get(it) as ListRow).headerItem.name }

    /**
     * The H.264 decoder a device has and Robolectric lacks, so the player can take the stand-in's
     * video (a decoder with Robolectric's pass-through codec, its input buffers big enough for a picture).
     */
    fun giveVideoDecoder() {
        // The name only has to match between the codec list entry and the decoder added below.
        val name = "host.avc.decoder"
        // The codec is declared for AVC up to 1920 by 1080, Baseline profile at level 4, with
        // flexible YUV 4:2:0 colour, so a lookup for the stream's format can find it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                            profile = CodecProfileLevel.AVCProfileBaseline
                            level = CodecProfileLevel.AVCLevel4
                        }))
                        .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                        .build())
                .build())
        // The input buffers hold 64 * 1024 = 65,536 bytes; the codec moves each input's position
        // to its limit, consuming it without writing anything to the output.
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(64 * 1024, 1024) { input, _ ->
            input.position(input.limit())
        })
    }

    /** The texts of the cues the subtitle views under [root] show. */
    fun shownCues(root: View): List<String> = views(root).filterIsInstance<SubtitleView>().flatMap { view ->
        @Suppress("UNCHECKED_CAST")
        val cues = SubtitleView::class.java.getDeclaredField("cues").apply { isAccessible = true }.get(view) as List<Cue>
        // The cues come from SubtitleView's private cues field through reflection; a missing field
        // throws NoSuchFieldException, and an empty list means no captions are shown.
        cues.map { it.text.toString() }
    }

    /** The heights of the pictures the player views under [root] are playing. */
    fun playingHeights(root: View): List<Int> = views(root).filterIsInstance<PlayerView>()
            .mapNotNull { (it.player as? SimpleExoPlayer)?.videoFormat?.height }
}
