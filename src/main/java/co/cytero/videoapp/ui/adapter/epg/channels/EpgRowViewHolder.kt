/*
 * Base holder for EPG rows: the untyped bind casts the item to T without checking and calls
 * bindPayloads when payloads are non-empty, otherwise the full bind; attach and detach hooks
 * default to no-ops.
 */
package co.cytero.videoapp.ui.adapter.epg.channels

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class EpgRowViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

  fun bind(any: Any, position: Int, payloads: List<Any>? = null) {
    if (payloads != null && payloads.size > 0) {
      bindPayloads(any as T, position, payloads)
    } else {
      bind(any as T, position)
    }
  }

  protected open fun bindPayloads(item: T, position: Int, payloads: List<Any>) {}

  protected abstract fun bind(item: T, position: Int)

  open fun onViewAttached() {}

  open fun onViewDetached() {}
}
