/*
 * Defines how a hashtag view item of type T becomes a View for a container, and a callback that
 * receives clicked items.
 */
package co.cytero.videoapp.ui.fragment.moments.binders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem

interface HashTagItemBinder<T : HashtagViewItem> {
    fun bind(viewItem: T, context: Context, container: ViewGroup): View

    interface OnClickListener {
        fun onClick(item: HashtagViewItem)
    }
}
