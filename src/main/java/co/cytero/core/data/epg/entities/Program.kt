/*
 * One program entry with descriptive text and start and end times.
 */
package co.cytero.core.data.epg.entities

data class Program(
    val title: String,
    val description: String,
    val category: String,
    val startTime: Long,
    val endTime: Long
)
