/*
 * Models a guide entry as either a described Program or a Space that holds timing only.
 */
package co.cytero.tvapp.ui.viewmodel.epg.viewdata

sealed class EpgProgram {
    abstract val start: Long

    abstract val end: Long

    abstract val duration: String

    data class Program(
        override val start: Long,
        override val end: Long,
        override val duration: String,
        val title: String,
        val description: String,
        val category: String,
    ) : EpgProgram()

    /**
     * Has no title, description or category, so callers must branch on the sealed type to read
     * them.
     */
    data class Space(
        override val start: Long,
        override val end: Long,
        override val duration: String,
    ) : EpgProgram()
}
