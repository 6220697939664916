/*
 * Holds a header row, looking up its title TextView once and setting it to the header's title on
 * each bind.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.view.View
import android.widget.TextView

import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData
import co.cytero.tvapp.ui.widgets.viewholders.BaseViewHolder
import co.cytero.videoapp.R

class HeaderViewHolder(view: View) : BaseViewHolder<EpgViewData.Header>(view) {
    private val title: TextView = view.findViewById(R.id.title)

    override fun bind(item: EpgViewData.Header) {
        title.text = item.title
    }
}
