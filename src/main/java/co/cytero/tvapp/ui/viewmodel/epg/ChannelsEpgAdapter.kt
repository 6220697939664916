/*
 * Feeds an EPG list of header and channel rows into a RecyclerView, marking one row as selected
 * and republishing channel clicks and focus through two subjects. Replacing items redraws
 * everything, while moving selectedPosition redraws just the old and new rows.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData
import co.cytero.tvapp.ui.widgets.viewholders.BaseViewHolder
import co.cytero.videoapp.R
import io.reactivex.subjects.PublishSubject
import kotlin.properties.Delegates

class ChannelsEpgAdapter(private val intervalSize: Int) : RecyclerView.Adapter<BaseViewHolder<in EpgViewData>>() {

    companion object {
        private const val HEADER = 0
        private const val CHANNEL = 1
    }

    var items: List<EpgViewData> by Delegates.observable<List<EpgViewData>>(listOf()) { _, _, _ ->
        notifyDataSetChanged()
    }

    /**
     * Both rows are rebound so the previous one loses and the new one gains the selected state;
     * setting the same value rebinds that row twice.
     */
    var selectedPosition: Int by Delegates.observable(0) { _, oldValue, newValue ->
        notifyItemChanged(oldValue)
        notifyItemChanged(newValue)
    }

    val onItemClicked: PublishSubject<EpgViewData.Channel> = PublishSubject.create()
    val onItemFocused: PublishSubject<EpgViewData.Channel> = PublishSubject.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<EpgViewData> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEADER -> HeaderViewHolder(inflater.inflate(R.layout.tv_epg_header, parent, false))
            else -> ChannelViewHolder(inflater.inflate(R.layout.tv_epg_channel, parent, false), intervalSize, {
                onItemClicked.onNext(it)
            }, {
                onItemFocused.onNext(it)
            })
        } as BaseViewHolder<EpgViewData>
    }

    override fun onBindViewHolder(holder: BaseViewHolder<in EpgViewData>, position: Int) {
        // Only channel rows carry the selected flag.
        when (items[position]) {
            is EpgViewData.Channel -> holder.itemView.isSelected = selectedPosition == position
            else -> Unit
        }
        holder.bind(items[position])
    }

    override fun onViewRecycled(holder: BaseViewHolder<in EpgViewData>) {
        // Releases the image and listeners of a row before it goes back to the pool.
        holder.unbind()
        super.onViewRecycled(holder)
    }

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is EpgViewData.Header -> HEADER
        is EpgViewData.Channel -> CHANNEL
    }

    override fun getItemCount(): Int = items.size
}
