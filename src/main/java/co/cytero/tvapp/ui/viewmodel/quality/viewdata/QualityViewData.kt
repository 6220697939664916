/*
 * Holds an integer resolution together with the title text shown for it.
 */
package co.cytero.tvapp.ui.viewmodel.quality.viewdata

data class QualityViewData(val resolution: Int, val title: String)
