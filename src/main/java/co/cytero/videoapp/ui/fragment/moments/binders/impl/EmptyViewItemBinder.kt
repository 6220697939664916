/*
 * Inflates the empty spacer layout of the hashtag bar for an Empty entry; the entry itself is
 * never read.
 */
package co.cytero.videoapp.ui.fragment.moments.binders.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.fragment.moments.binders.HashTagItemBinder
import co.cytero.videoapp.ui.fragment.moments.entities.Empty

/**
 * The gap between the tags and the close button; it has no data and takes no clicks.
 */
class EmptyViewItemBinder : HashTagItemBinder<Empty> {
    override fun bind(viewItem: Empty, context: Context, container: ViewGroup): View {
        // false leaves attaching the view to the caller; the container only supplies the layout
        // params for the inflated root.
        return LayoutInflater.from(context).inflate(R.layout.moments_hashtag_empty, container, false)
    }
}
