/*
 * Declares how a typed view model is created for a search item, given a focus-on-bind flag.
 */
package co.cytero.core.ui.viewmodel.search.items

import co.cytero.core.data.entity.search.SearchItem

interface SearchItemsViewModelFactory {
    fun <T : SearchItem, V : SearchListItemBase.View> createSearchListItem(
            item: T,
            focusItemOnBind: Boolean
    ): SearchListItemBase.ViewModel<T, V>
}
