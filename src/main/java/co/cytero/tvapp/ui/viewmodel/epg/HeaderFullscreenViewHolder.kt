/*
 * Binds fullscreen header rows. The holder takes nothing from the item and leaves its inflated
 * layout unchanged.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.view.View

import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData
import co.cytero.tvapp.ui.widgets.viewholders.BaseViewHolder

class HeaderFullscreenViewHolder(view: View) : BaseViewHolder<EpgViewData.Header>(view) {
    override fun bind(item: EpgViewData.Header) {}
}
