/*
 * Drives TV screens the way a remote and the system would. Activities are created and then given
 * window focus, and keys enter through the ViewRootImpl so the window's input stages move focus.
 * Every wait goes through frame, which advances the looper 16 ms and then draws a 960x540 frame;
 * header, press, waitFor, search and openResult all build on it. Screens are chained by opening
 * the activity the app started next. activate posts to the ApiServer directly, outside the app,
 * and giveSurface completes a SurfaceView's surface callbacks for the player.
 */
package co.cytero.tvapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.SurfaceView
import android.view.ViewRootImpl
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.cytero.start.AppStart
import co.cytero.videoapp.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The TV tests' host part: screens opened as the system opens them, with window focus (a TV's
 * window has it, and the D-pad's keys go through the window's own input stages), and frames drawn
 * while waiting, one each 16 ms of the app's clock (the guide's MotionLayout moves only when drawn).
 */
object Tv {

    /** The launcher's start: splash, then the browse screen it opens. */
    fun openMain(): Activity {
        AppStart.giveDeviceId()
        Robolectric.buildActivity(co.cytero.tvapp.ui.activity.SplashActivity::class.java).setup()
        // Only the browse screen is kept and given window focus; the splash controller is dropped.
        return open(AppStart.nextStartedActivity(15_000)!!).get()
    }

    /**
     * Down the browse screen's headers, from the first, to the one named [name]: a key once the
     * headers show and have the focus, the next once the selection has moved (none lost, none too many).
     */
    fun header(main: Activity, name: String) {
        val browse = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
                .first { it is androidx.leanback.app.BrowseSupportFragment } as androidx.leanback.app.BrowseSupportFragment
        // selected() is null while the adapter is unset, the position is out of range or the row
        // has no header item, so the first wait also covers loading.
        fun selected() = (browse.adapter?.takeIf { it.size() > browse.selectedPosition && browse.selectedPosition >= 0 }
                ?.get(browse.selectedPosition) as? androidx.leanback.widget.Row)?.headerItem?.name
        // Keys go out only once the header list itself has focus; otherwise the first DOWN could
        // land somewhere else.
        waitFor(main, "the headers take no focus") { selected() != null && browse.headersSupportFragment.verticalGridView?.hasFocus() == true }
        while (selected() != name) {
            val from = selected()
            press(main, KeyEvent.KEYCODE_DPAD_DOWN)
            // One press, then a wait for the selection to change, so each key moves exactly one
            // row. If DOWN moves nothing, waitFor fails after 10 s, naming the last header
            // reached.
            waitFor(main, "no header $name below $from") { selected() != from }
        }
    }

    /** Creates, shows and focuses the activity [intent] names. */
    fun open(intent: Intent): ActivityController<out Activity> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // windowFocusChanged(true) gives the window focus, which setup() alone does not.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true)
    }

    /** The next activity the app starts, opened; fails when none comes within [ms]. */
    fun next(ms: Long = 10_000): ActivityController<out Activity> =
            open(AppStart.nextStartedActivity(ms) ?: throw AssertionError("no activity started"))

    /**
     * A remote's key pressed and let go, through the window's input stages (focus moves, touch mode
     * ends), then [frames] frames.
     */
    fun press(activity: Activity, keyCode: Int, frames: Int = 6) {
        // Once the activity is visible, the decor view's parent is the ViewRootImpl. Dispatching
        // there, not to the activity, lets the window's own stages move focus and leave touch
        // mode.
        val root = activity.window.decorView.parent as ViewRootImpl
        val now = SystemClock.uptimeMillis()
        // Down and up share one timestamp, and the looper doesn't run between them.
        root.dispatchInputEvent(KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0))
        root.dispatchInputEvent(KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0))
        // Six frames by default, about 96 ms of looper time for focus moves and animations to
        // play.
        repeat(frames) { frame(activity) }
    }

    /** Runs the app, drawing [activity]'s frames, until [done] holds; fails after [ms]. */
    fun waitFor(activity: Activity, what: String, ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            // The error lists the texts on screen, so a failed wait shows what was there instead.
            if (System.currentTimeMillis() > end) throw AssertionError("$what; the screen shows ${AppStart.visibleTexts(activity)}")
            frame(activity)
        }
    }

    /** 16 ms of the app's clock, then a frame of [activity] drawn; background work gets a moment too. */
    private fun frame(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        // A fresh bitmap the size of the test's 960x540 television configuration. Only the drawing
        // matters; the pixels are dropped.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888)))
        // The real sleep lets network and database threads keep up with the looper clock.
        Thread.sleep(10)
    }

    /** The browse screen's search orb, then [query] typed and sent with the keyboard's search key. */
    fun search(main: Activity, query: String): Activity {
        main.findViewById<View>(R.id.title_orb).performClick()
        // The search screen is opened through next(), so it has window focus before the query is
        // typed.
        return next().get().also { type(it, query) }
    }

    /** [query] typed into the search screen's field and sent with the keyboard's search key. */
    fun type(search: Activity, query: String) {
        val field = search.findViewById<EditText>(R.id.searchEditText)
        field.setText(query)
        // onEditorAction with IME_ACTION_SEARCH triggers the field's action listener, as the
        // keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** The search filter named [filter] chosen, then the result titled [title] opened. */
    fun openResult(search: Activity, filter: String, title: String): ActivityController<out Activity> {
        val filters = search.findViewById<RadioGroup>(R.id.filters_group_container)
        (0 until filters.childCount).map { filters.getChildAt(it) as RadioButton }.first { it.text == filter }.performClick()
        val list = search.findViewById<RecyclerView>(R.id.list)
        var result: View? = null
        waitFor(search, "no result $title") {
            // Only attached children, the rows laid out right now, are searched. The lambda stores
            // the match in result for the click after the wait.
            result = (0 until list.childCount).map { list.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.title)?.text == title }
            result != null
        }
        // The wait returned only once result was set, so the !! holds here.
        result!!.performClick()
        return next()
    }

    /** The website's part: a viewer enters the TV's [code] with their email and [password] (the stand-in's POST /activate). */
    fun activate(code: String, password: String): Int {
        val post = URL("http://127.0.0.1:${AppStart.api.port()}/activate").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/json")
        post.outputStream.use {
            // The email is fixed; only the code and the password vary.
            it.write("""{"code":"$code","email":"viewer@example.org","password":"$password"}""".toByteArray())
        }
        // Reading responseCode sends the request and waits for the status line, which is returned
        // for the test to check.
        return post.responseCode
    }

    /** The video surface a device gives the player's SurfaceView once it is shown. */
    fun giveSurface(activity: Activity) {
        // find takes the first shown SurfaceView; the cast fails if none is shown.
        val holder = shadowOf(find(activity) { it is SurfaceView } as SurfaceView).fakeSurfaceHolder
        // The callbacks are copied to a list first, so one that adds or removes callbacks while it
        // runs doesn't disturb the loop.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
    }

    /** The shown view whose content description is [description] (the leanback controls' buttons). */
    fun described(activity: Activity, description: String): View? = find(activity) { it.contentDescription == description }

    /** The first shown view of [activity]'s screen that [test] accepts. */
    fun find(activity: Activity, test: (View) -> Boolean): View? {
        fun walk(view: View): View? {
            if (!view.isShown) return null
            if (test(view)) return view
            // Depth-first, children in order; the first match returns at once.
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))?.let { return it }
            return null
        }
        return walk(activity.window.decorView)
    }
}
