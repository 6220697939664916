/*
 * Holds a program's status, title and duration as display strings.
 */
package co.cytero.tvapp.ui.viewmodel.epg.viewdata

data class ProgramViewData(
    val status: String,
    val title: String,
    val duration: String
)
