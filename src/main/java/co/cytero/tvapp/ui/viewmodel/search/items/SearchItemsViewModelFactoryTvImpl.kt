/*
 * Turns any search item into a TV list row view model that carries the item, the schedulers from
 * the injected dependencies and the focus-on-bind flag.
 */
package co.cytero.tvapp.ui.viewmodel.search.items

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchItemsViewModelFactory
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.di.dependencies.SearchDependencies

class SearchItemsViewModelFactoryTvImpl(private val dependencies: SearchDependencies)
    : SearchItemsViewModelFactory {
    override fun <T : SearchItem, V : SearchListItemBase.View> createSearchListItem(
        item: T, focusItemOnBind: Boolean
    ): SearchListItemBase.ViewModel<T, V> {
        // Generics are erased at runtime, so this cast is not checked here; the result fits only
        // callers whose V is SearchListItemTv.View.
        @Suppress("UNCHECKED_CAST")
        return SearchListItemTv.ViewModel.Impl(
            item, dependencies.provideSchedulersSet(), focusItemOnBind
        ) as SearchListItemBase.ViewModel<T, V>
    }
}
