/*
 * Pairs a live channel with a category id, compared by both values.
 */
package co.cytero.videoapp.ui.fragment.epg

import co.cytero.core.api.model.LiveChannel

data class CategoryLiveChannel(val categoryId: String, val channel: LiveChannel)
