/*
 * Supplies the steps the player tests share on the phone's main screen. These are finding a shown
 * text view, scrolling Discover down and a shelf sideways until a title shows, reading and tapping
 * items of the player's list, and dragging a seek bar with synthetic touches. It also polls a
 * condition while the app runs and reaches the app's AuthService through its Dagger component to
 * sign in. All waiting goes through AppStart.settle, so the app keeps running between looks.
 */
package co.cytero.videoapp

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.cytero.core.data.auth.AuthService
import co.cytero.core.data.network.NetworkResult
import co.cytero.di.DaggerAppComponent
import co.cytero.start.AppStart
import java.util.concurrent.TimeUnit.SECONDS
import javax.inject.Provider

/** What a person does on the phone's main screen and in its player, shared by the player tests. */
object PlayerSteps {

    /** The shown text view that reads [text], if any. */
    fun shown(root: View, text: String): View? {
        // isShown also checks ancestors, so a view under a hidden parent never matches, even
        // though the walk still goes into it.
        if (root.isShown && root is TextView && root.text.toString() == text) return root
        // Searches depth-first and returns the first matching descendant.
        if (root is ViewGroup) for (i in 0 until root.childCount) shown(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Scrolls Discover down until [text] shows, and gives its view. */
    fun scrollTo(main: Activity, text: String): View {
        val shelves = main.findViewById<RecyclerView>(R.id.videos_superview)
        // Makes up to 20 looks with a 200 px scroll after each, about 4000 px in all; the position
        // after the last scroll is never looked at.
        repeat(20) {
            shown(main.window.decorView, text)?.let { return it }
            shelves.scrollBy(0, 200)
            AppStart.settle(100)
        }
        // When the text is not found, the message lists what is visible.
        throw AssertionError("no $text in ${AppStart.visibleTexts(main)}")
    }

    /** Taps the thumbnail of the video titled [title] on the Discover shelf titled [shelf]. */
    fun tapShelfVideo(main: Activity, shelf: String, title: String) {
        // The shelf title's grandparent is taken as the shelf's row, whose R.id.videos list holds
        // the tiles.
        val tiles = (scrollTo(main, shelf).parent.parent as View).findViewById<RecyclerView>(R.id.videos)
        repeat(10) {
            // The title's parent holds the tile's thumbnail, which takes the click.
            shown(tiles, title)?.let { (it.parent as View).findViewById<View>(R.id.thumbnail).performClick(); return }
            // Makes up to 10 sideways scrolls of 300 px each.
            tiles.scrollBy(300, 0)
            AppStart.settle(100)
        }
        throw AssertionError("no $title on $shelf")
    }

    /** The item of the player's list titled [title]. */
    fun playerItem(main: Activity, title: String): View {
        // Only children laid out now are searched, so an item scrolled out of view is not found.
        val list = main.findViewById<RecyclerView>(R.id.list)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.video_title)?.text?.toString() == title }
            ?: throw AssertionError("no $title in the player: ${AppStart.visibleTexts(main)}")
    }

    /** Taps the (shaded) item titled [title] in the player's list: it becomes the playing video. */
    fun goTo(main: Activity, title: String) = playerItem(main, title).findViewById<View>(R.id.shade).performClick()

    /** The time the player shows for the item titled [title] ("0:05 / 10:00"). */
    fun timeOf(main: Activity, title: String): String =
        playerItem(main, title).findViewById<TextView>(R.id.video_time).text.toString()

    /** Drags [bar]'s thumb to [fraction] of its length, as a finger does. */
    fun drag(bar: SeekBar, fraction: Float) {
        // Touches at the vertical middle of the bar.
        val y = bar.height / 2f
        // Places the touch on the track inside the padding. For example, width 1000, padding 20 on
        // each side and fraction 0.5 give 20 + 960 × 0.5 = 500.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * fraction
        val t = SystemClock.uptimeMillis()
        // The down lands just inside the left padding. The move and the up follow at x, 50 ms and
        // 100 ms later, as one gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.paddingLeft + 1f, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Polls [condition] while the app runs, for up to [ms]; a failed look (nothing shown yet) counts as false. */
    fun waitFor(ms: Long, condition: () -> Boolean): Boolean {
        // Uses a wall-clock deadline, and each failed look settles the app for 100 ms.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // runCatching turns an exception from the condition into false.
            if (runCatching(condition).getOrDefault(false)) return true
            AppStart.settle(100)
        }
        // After the deadline, one more look decides. It runs outside runCatching, so an exception
        // from it reaches the caller.
        return condition()
    }

    /** A binding of the app's own Dagger graph that the component does not expose. */
    @Suppress("UNCHECKED_CAST")
    fun <T> bound(field: String): T {
        // Uses the same reflective access as Phone.bound: the generated field name must exist, and
        // what get() returns follows the binding's scope.
        val component = CyteroApplication.getInstance().appComponent as DaggerAppComponent
        return DaggerAppComponent::class.java.getDeclaredField(field).apply { isAccessible = true }
            .get(component).let { (it as Provider<T>).get() }
    }

    /** What the stand-in answers at [path] (its moments, its analytics log). */
    fun standIn(path: String): String = java.net.URL("http://127.0.0.1:${AppStart.api.port()}$path").readText()

    /** Signs the stand-in's viewer in through the app's AuthService, as its log-in screen does. */
    fun signIn() {
        // Signs in with fixed credentials and takes the first result within 20 s. Unlike
        // Phone.signIn, it doesn't wait for the start-up first.
        val result = bound<AuthService>("provideAuthServiceProvider").login("viewer@example.org", "secret123")
            .timeout(20, SECONDS).blockingFirst()
        // Any non-success result fails with its string form.
        check(result is NetworkResult.Success) { "$result" }
    }
}
