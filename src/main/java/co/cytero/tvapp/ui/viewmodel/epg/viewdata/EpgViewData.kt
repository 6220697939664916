/*
 * Models guide rows as either a Header or a Channel that carries its own list of EpgProgram
 * entries.
 */
package co.cytero.tvapp.ui.viewmodel.epg.viewdata

import co.cytero.core.data.entity.EpgChannelId

sealed class EpgViewData {

    data class Header(
        val id: String,
        val title: String,
    ) : EpgViewData()

    data class Channel(
        val id: EpgChannelId,
        val categoryId: String,
        val number: String,
        val title: String,
        val logo: String,
        val programs: List<EpgProgram>
    ) : EpgViewData()
}
