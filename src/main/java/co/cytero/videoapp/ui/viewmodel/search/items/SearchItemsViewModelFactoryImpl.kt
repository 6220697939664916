/*
 * Builds the view model for one search list row, choosing the implementation by the item's
 * concrete SearchItem subtype. The generic entry point sends each of the four kinds to a private
 * builder. Each builder takes only the services it needs from the dependencies. The result is then
 * cast to the caller's type parameters.
 */
package co.cytero.videoapp.ui.viewmodel.search.items

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchItemsViewModelFactory
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.di.dependencies.SearchDependencies

/**
 * Default implementation of [SearchItemsViewModelFactory] interface
 *
 * @constructor factory can be constructed from dependencies factory instance
 */
class SearchItemsViewModelFactoryImpl(private val dependencies: SearchDependencies)
    : SearchItemsViewModelFactory {

    /**
     * The cast checks only the erased type. Callers must choose V to match the item's kind, for
     * example SearchListItemVideo.View for a SearchItem.Video. Any other SearchItem subtype throws
     * a RuntimeException.
     */
    override fun <T : SearchItem, V : SearchListItemBase.View> createSearchListItem(
            item: T, focusItemOnBind: Boolean): SearchListItemBase.ViewModel<T, V>
            = when (item) {
        is SearchItem.LiveEvent -> createSearchListItemLiveEvent(item)
        is SearchItem.Series -> createSearchListItemSeries(item)
        is SearchItem.Movie -> createSearchListItemMovie(item)
        is SearchItem.Video -> createSearchListItemVideo(item)
        else -> throw RuntimeException("Will never happened")
    } as SearchListItemBase.ViewModel<T, V>

    /**
     * Video rows get the lock icon source and the schedulers.
     */
    private fun createSearchListItemVideo(item: SearchItem.Video): SearchListItemVideo.ViewModel
            = SearchListItemVideo.ViewModel.Impl(item,
            dependencies.provideLockIconEnabledSource(),
            dependencies.provideSchedulersSet())

    /**
     * Movie rows are built the same way as video rows.
     */
    private fun createSearchListItemMovie(item: SearchItem.Movie): SearchListItemMovie.ViewModel
            = SearchListItemMovie.ViewModel.Impl(item,
            dependencies.provideLockIconEnabledSource(),
            dependencies.provideSchedulersSet())

    /**
     * Series rows take no lock icon source.
     */
    private fun createSearchListItemSeries(item: SearchItem.Series): SearchListItemSeries.ViewModel
            = SearchListItemSeries.ViewModel.Impl(item,
            dependencies.provideSchedulersSet())

    /**
     * Live events also need the formatter, strings and current time to build their date label
     * once.
     */
    private fun createSearchListItemLiveEvent(item: SearchItem.LiveEvent)
            : SearchListItemLiveEvent.ViewModel = SearchListItemLiveEvent.ViewModel.Impl(
            searchItem = item,
            schedulers = dependencies.provideSchedulersSet(),
            timeDateFormatter = dependencies.provideTimeDateFormatter(),
            stringResources = dependencies.provideStringResources(),
            timeProvider = dependencies.provideTimeProvider(),
            lockIconEnabledSource = dependencies.provideLockIconEnabledSource())
}
