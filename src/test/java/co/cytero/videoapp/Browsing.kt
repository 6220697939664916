/*
 * Walks an activity's Robolectric view tree to read and tap what a viewer sees, letting the app
 * run through AppStart after each step. texts and find only look at shown views, so hidden
 * branches are skipped. tap, menu, scrollTo, shelf and tapItem build on them and on waitFor. Each
 * step follows the same order: wait for the target, locate it, act on it, then settle. sharedText
 * reads the intent the application started last, so it must follow the click that opened the share
 * sheet.
 */
package co.cytero.videoapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.cytero.core.api.model.VideoItem
import co.cytero.start.AppStart
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A person's steps on the phone's browsing screens, shared by the browsing tests. */
object Browsing {

    /** Lets the app run until [done] holds, for up to [ms]. */
    fun waitFor(ms: Long = 10_000, done: () -> Boolean): Boolean = AppStart.settleUntil(ms, done)

    /** The texts a person sees inside [root]. */
    fun texts(root: View): List<String> {
        // isShown also checks the ancestors, so a hidden view adds nothing and its whole subtree
        // is pruned.
        if (!root.isShown) return emptyList()
        // Blank texts are dropped. A view's own text comes before its children's texts, depth
        // first in child order.
        val own = if (root is TextView && root.text.isNotBlank()) listOf(root.text.toString()) else emptyList()
        return own + if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else emptyList()
    }

    /**
     * Depth-first search for the first shown TextView whose text matches exactly. Returns null if
     * there is none, including when root itself is hidden.
     */
    fun find(root: View, text: String): View? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Waits for [text] on [activity]'s screen and taps it (or the part around it that takes taps). */
    fun tap(activity: Activity, text: String) {
        val root = activity.window.decorView
        // Fails with the visible texts when the text never appears. The view is then looked up
        // again, because the layout can change between polls.
        assertTrue("no \"$text\" in ${AppStart.visibleTexts(activity)}", waitFor { find(root, text) != null })
        var view: View? = find(root, text)
        // Climbs to the nearest ancestor that takes clicks, for example a row container around a
        // label that is not clickable itself.
        while (view != null && !view.hasOnClickListeners() && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        AppStart.settle(300)
    }

    /** Opens the left menu and taps [item]. */
    fun menu(main: Activity, item: String) {
        main.findViewById<View>(R.id.btn_menu).performClick()
        AppStart.settle(300)
        tap(main, item)
    }

    /** Scrolls [list] until a row shows [text], and returns that row. */
    fun scrollTo(list: RecyclerView, text: String): View {
        assertTrue("empty list", waitFor { (list.adapter?.itemCount ?: 0) > 0 })
        // The item count is read once. Scrolling one position at a time brings each recycled row
        // into the tree in turn.
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            AppStart.settle(150)
            // The text may sit deep inside a row. If there is no match yet, the next position is
            // tried.
            var view = find(list, text) ?: continue
            // Climbs to the list's direct child, the row's item view. For a shelf nested in the
            // Discover list, this stops at the outer list's row.
            while (view.parent !== list) view = view.parent as View
            return view
        }
        throw AssertionError("no \"$text\" in the list")
    }

    /** The row of items of the Discover shelf titled [title]. */
    fun shelf(main: Activity, title: String): RecyclerView =
        scrollTo(main.findViewById(R.id.videos_superview), title).findViewById(R.id.videos)

    /** Taps the picture of the item titled [title] in [row] (posters show no text). */
    fun tapItem(row: RecyclerView, title: String) {
        assertTrue("no items", waitFor { (row.adapter?.itemCount ?: 0) > 0 })
        // Posters show no text, so the item is located by title in the adapter's current list.
        // This needs a ListAdapter of VideoItem.
        val index = (row.adapter as ListAdapter<*, *>).currentList.indexOfFirst { (it as VideoItem).title == title }
        assertTrue("no $title", index >= 0)
        row.scrollToPosition(index)
        AppStart.settle(150)
        // A view holder exists only once the row is laid out, which the scroll and settle above
        // arrange.
        row.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.thumbnail).performClick()
        AppStart.settle(300)
    }

    /** The link of the share sheet the app opened last. */
    fun sharedText(): String {
        // Takes the next intent from the application's started-activity queue. The chooser wraps
        // the real share intent, whose EXTRA_TEXT holds the link.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertTrue("no share sheet: $chooser", chooser?.action == Intent.ACTION_CHOOSER)
        @Suppress("DEPRECATION")
        return (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }
}
