/*
 * Inflates a hashtag view, shows the tag text on its inner button, and passes taps on that button
 * to the listener.
 */
package co.cytero.videoapp.ui.fragment.moments.binders.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.fragment.moments.binders.HashTagItemBinder
import co.cytero.videoapp.ui.fragment.moments.entities.HashTag

class HashTagViewItemBinder(private val listener: HashTagItemBinder.OnClickListener) : HashTagItemBinder<HashTag> {
    override fun bind(viewItem: HashTag, context: Context, container: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.moments_hashtag, container, false)
        view.findViewById<Button>(R.id.hashtag).apply {
            setOnClickListener {
                listener.onClick(viewItem)
            }
            text = viewItem.value
            // Runs after text is set, because the line limit depends on that text.
            updateMaxLines()
        }
        return view
    }

    // Multi-word tags may wrap onto a second line
    private fun Button.updateMaxLines() {
        // "summer trip" splits into 2 parts, so maxLines becomes 2, while "summer" stays at 1.
        this.maxLines = if (text.split(" ").size > 1) 2 else 1
    }
}
