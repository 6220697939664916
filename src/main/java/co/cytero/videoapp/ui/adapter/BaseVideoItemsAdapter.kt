/*
 * Base adapter over a growable video list and an optional channel; subclasses create and bind
 * holders, while addItems appends rows.
 */
package co.cytero.videoapp.ui.adapter

import androidx.recyclerview.widget.RecyclerView

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem

internal abstract class BaseVideoItemsAdapter<T : RecyclerView.ViewHolder>(
    protected val channel: Channel?,
    protected val items: ArrayList<VideoItem>
) : RecyclerView.Adapter<T>() {

  fun getItem(index: Int): VideoItem {
    return items[index]
  }

  override fun getItemCount(): Int {
    return items.size
  }

  /**
   * Null input returns null and changes nothing; otherwise the same list comes back, e.g. 5 items
   * plus 3 new notifies insertion of rows 5 to 7.
   */
  open fun addItems(newItems: Array<VideoItem>?): ArrayList<VideoItem>? {
    if (newItems == null) {
      return null
    }
    if (newItems.isNotEmpty()) {
      val lastItem: Int = items.size
      items.addAll(newItems)
      this.notifyItemRangeInserted(lastItem, newItems.size)
    }
    return items
  }
}
