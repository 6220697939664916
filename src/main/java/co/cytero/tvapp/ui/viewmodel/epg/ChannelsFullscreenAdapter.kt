/*
 * Shows a flat list of EPG category headers and channels in a RecyclerView, picking a header or
 * channel view holder from each item's type. The row at selectedPosition is drawn as selected, and
 * clicks on channel rows are pushed to the onItemClicked subject. Replacing items rebinds every
 * row, while moving the selection rebinds only the old and new rows.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.cytero.extenstions.inflate
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData
import co.cytero.tvapp.ui.widgets.viewholders.BaseViewHolder
import co.cytero.videoapp.R

import io.reactivex.subjects.PublishSubject

import kotlin.properties.Delegates

class ChannelsFullscreenAdapter : RecyclerView.Adapter<BaseViewHolder<in EpgViewData>>() {

    /**
     * Any assignment, even of an equal list, triggers a full notifyDataSetChanged.
     */
    var items: List<EpgViewData> by Delegates.observable(emptyList()) { _, _, _ -> notifyDataSetChanged() }

    /**
     * Both the previous and the new position are rebound, so the old row loses its selected state
     * and the new one gains it; positions count header rows too.
     */
    var selectedPosition: Int by Delegates.observable(0) { _, old, new ->
        notifyItemChanged(old)
        notifyItemChanged(new)
    }

    val onItemClicked: PublishSubject<EpgViewData.Channel> = PublishSubject.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<EpgViewData> {
        return when (viewType) {
            HEADER -> HeaderFullscreenViewHolder(parent.inflate(R.layout.tv_epg_fullscreen_header))
            else -> ChannelFullscreenViewHolder(parent.inflate(R.layout.tv_epg_card_fullscreen)) {
                onItemClicked.onNext(it)
            }
        } as BaseViewHolder<EpgViewData>
    }

    override fun onBindViewHolder(holder: BaseViewHolder<in EpgViewData>, position: Int) {
        val item = items[position]
        if (item is EpgViewData.Channel) {
            // Header rows never have isSelected set, even when selectedPosition points at one.
            holder.itemView.isSelected = selectedPosition == position
        }
        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so every EpgViewData subtype must be matched here.
        return when (items[position]) {
            is EpgViewData.Header -> HEADER
            is EpgViewData.Channel -> CHANNEL
        }
    }

    override fun getItemCount(): Int = items.size

    private companion object {
        private const val HEADER = 0
        private const val CHANNEL = 1
    }
}
