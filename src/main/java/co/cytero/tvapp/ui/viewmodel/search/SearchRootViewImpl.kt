/*
 * Creates the child views of the search screen, each bound to the same parent ViewGroup. Each
 * child view is created on every call, and none is cached.
 */
package co.cytero.tvapp.ui.viewmodel.search

import android.view.ViewGroup

import co.cytero.core.ui.viewmodel.search.SearchFilters
import co.cytero.core.ui.viewmodel.search.SearchItemsList
import co.cytero.core.ui.viewmodel.search.SearchQueryPanel
import co.cytero.core.ui.viewmodel.search.SearchRoot
import co.cytero.core.ui.viewmodel.search.SearchVideoLoading
import co.cytero.videoapp.R

import io.reactivex.Observable

class SearchRootViewImpl(private val parent: ViewGroup) : SearchRoot.View {

    override fun createSearchFiltersView(): SearchFilters.View =
            SearchFilters.View.Impl(parent, R.layout.tv_item_search_filter_radio_button)

    /**
     * The query view looks up R.id.search_bar_view inside parent, so the parent layout must
     * contain that view.
     */
    override fun createSearchQueryView(): SearchQueryPanel.View =
            SearchQueryPanelImpl.View.Impl(parent)

    override fun createSearchListItemsView(): SearchItemsList.View =
            SearchItemsListViewImpl(parent)

    /**
     * The loading view holds no Android view, and its destroy does nothing.
     */
    override fun createSearchVideoLoadingView(): SearchVideoLoading.View =
            SearchVideoLoadingImpl.ViewImpl()

    /**
     * This never emits, so this view reports no back clicks.
     */
    override val onBackClicked: Observable<Unit> = Observable.never()

}
