/*
 * Base list adapter for a channel's videos: it diffs submitted VideoItem lists by uid, so
 * subclasses only supply view holders and binding.
 */
package co.cytero.videoapp.ui.adapter.listadapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem

private val diffCallback = object : DiffUtil.ItemCallback<VideoItem>() {
    override fun areItemsTheSame(oldItem: VideoItem, newItem: VideoItem): Boolean {
        // Identity is the uid alone, so two entries with equal uids count as the same item when
        // the diff works out moves and inserts.
        return oldItem.uid == newItem.uid
    }

    // Items with the same uid are treated as unchanged.
    override fun areContentsTheSame(oldItem: VideoItem, newItem: VideoItem): Boolean {
        return true
    }
}

abstract class AbstractVideosAdapter<VH : AbstractVideoViewHolder>(
    protected val channel: Channel
) :
    ListAdapter<VideoItem, VH>(diffCallback)
