/*
 * Holds one quality option with its display title and checked state.
 */
package co.cytero.videoapp.ui.viewmodel.playback.settings.quality

import co.cytero.core.data.entity.playback.Quality

data class QualityViewData(
    val quality: Quality,
    val title: String,
    val selected: Boolean
)
