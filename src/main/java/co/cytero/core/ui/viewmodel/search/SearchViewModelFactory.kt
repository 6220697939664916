/*
 * Connects the search screen's view models to their dependencies. Impl forwards the pagination,
 * item, query panel and loading factory interfaces to the objects it is given, using Kotlin
 * delegation. It implements the root, filters and list builders itself. It passes itself as the
 * factory to the root and to the list, so they can reach every creation method. It also shares one
 * screenVisibility stream and one onConfigurationChange stream with every root and list it
 * creates.
 */
package co.cytero.core.ui.viewmodel.search

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.data.search.FiltersRepository
import co.cytero.core.ui.viewmodel.PageViewData
import co.cytero.core.ui.viewmodel.base.BaseListWithPagination
import co.cytero.core.ui.viewmodel.search.items.SearchItemsViewModelFactory
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.core.util.ScreenConfiguration
import co.cytero.di.dependencies.SearchDependencies

import com.gojuno.koptional.Optional

import io.reactivex.Observable

interface SearchViewModelFactory : BaseListWithPagination.Factory,
    SearchItemsViewModelFactory,
    SearchQueryPanel.ViewModelFactory,
    SearchVideoLoading.ViewModelFactory {

    fun createSearchRoot(
        view: SearchRoot.View,
        onBackClicked: (Unit) -> Unit,
        onSearchSelectedItem: (VideoItemLoaded) -> Unit
    ): SearchRoot.ViewModel

    fun createSearchFilters(
        view: SearchFilters.View
    ): SearchFilters.ViewModel

    fun createSearchItemsList(
        view: SearchItemsList.View,
        currentFilter: Observable<FiltersRepository.Filter>,
        currentQuery: Observable<String>
    ): SearchItemsList.ViewModel

    /**
     * The pagination factory is built once, at construction, from the dependencies' schedulers
     * set. The other three delegates are used as passed.
     */
    class Impl(
        private val dependencies: SearchDependencies,
        private val onConfigurationChange: Observable<ScreenConfiguration>,
        private val screenVisibility: Observable<Boolean>,
        searchItemsFactory: SearchItemsViewModelFactory,
        searchQueryPanelFactory: SearchQueryPanel.ViewModelFactory,
        searchLoadingFactory: SearchVideoLoading.ViewModelFactory,
    ) : SearchViewModelFactory,
        BaseListWithPagination.Factory by BaseListWithPagination
        .Factory
        .Impl(dependencies.provideSchedulersSet()),
        SearchItemsViewModelFactory by searchItemsFactory,
        SearchQueryPanel.ViewModelFactory by searchQueryPanelFactory,
        SearchVideoLoading.ViewModelFactory by searchLoadingFactory {

        // Screen analytics are taken from dependencies on each call, while visibility is this
        // factory's own stream.
        override fun createSearchRoot(
            view: SearchRoot.View,
            onBackClicked: (Unit) -> Unit,
            onSearchSelectedItem: (VideoItemLoaded) -> Unit
        ): SearchRoot.ViewModel =
            SearchRoot.ViewModel.Impl(
                view = view, onBackClicked = onBackClicked, onSearchSelectedItem = onSearchSelectedItem,
                factory = this, screenVisibility = screenVisibility,
                screenAnalytics = dependencies.provideScreenAnalytics()
            )

        // Each call fetches the filters repository and schedulers from dependencies anew.
        override fun createSearchFilters(view: SearchFilters.View): SearchFilters.ViewModel =
            SearchFilters.ViewModel.Impl(view, dependencies.provideFiltersRepository(), dependencies.provideSchedulersSet())

        // The filter and query streams come from the caller; SearchRoot passes its filters'
        // selection and its panel's query. The configuration stream is this factory's own.
        override fun createSearchItemsList(
            view: SearchItemsList.View,
            currentFilter: Observable<FiltersRepository.Filter>,
            currentQuery: Observable<String>
        ): SearchItemsList.ViewModel =
            SearchItemsList.ViewModel.Impl(
                view, this, dependencies.provideSearchApi(), dependencies.provideSchedulersSet(),
                onConfigurationChange, currentFilter, currentQuery
            )
    }
}
