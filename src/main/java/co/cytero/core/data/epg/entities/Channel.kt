/*
 * One numbered channel with its title, thumbnail and list of programs.
 */
package co.cytero.core.data.epg.entities

import co.cytero.core.data.entity.EpgChannelId

data class Channel(
    val id: EpgChannelId,
    val number: Int,
    val title: String,
    val thumbnail: String,
    val programs: List<Program>
)
