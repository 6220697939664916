/*
 * Sends each hashtag view item to the binder for its concrete kind, so callers need only one
 * binder for the whole row.
 */
package co.cytero.videoapp.ui.fragment.moments.binders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import co.cytero.videoapp.ui.fragment.moments.entities.Close
import co.cytero.videoapp.ui.fragment.moments.entities.Empty
import co.cytero.videoapp.ui.fragment.moments.entities.HashTag
import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem
import co.cytero.videoapp.ui.fragment.moments.entities.Sharp

/**
 * Each constructor binder handles exactly one item subtype.
 */
class HashTagViewItemBinderFacade(
        private val sharpBinder: HashTagItemBinder<Sharp>,
        private val hashtagBinder: HashTagItemBinder<HashTag>,
        private val emptyItemBinder: HashTagItemBinder<Empty>,
        private val closeItemBinder: HashTagItemBinder<Close>
) : HashTagItemBinder<HashtagViewItem> {
    override fun bind(viewItem: HashtagViewItem, context: Context, container: ViewGroup): View {
        // Because HashtagViewItem is sealed, this when needs no else branch, and a new subclass
        // will not compile until a binder is added here.
        return when (viewItem){
            is Sharp -> sharpBinder.bind(viewItem, context, container)
            is HashTag -> hashtagBinder.bind(viewItem, context, container)
            is Empty -> emptyItemBinder.bind(viewItem, context, container)
            is Close -> closeItemBinder.bind(viewItem, context, container)
        }
    }
}
