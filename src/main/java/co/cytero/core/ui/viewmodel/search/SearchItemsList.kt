/*
 * Shows paged search results for the active content filter and the current query. Each distinct
 * filter builds a new list from the factory and places it in listDisposable. The list asks for
 * pages through getSearchCall, and the first page of each load also releases the item view models
 * made for the previous query. The first query value refreshes the list at once, and later values
 * wait for a 500 ms pause. Selections from whichever list is current go out through one shared
 * onItemSelected subject.
 */
package co.cytero.core.ui.viewmodel.search

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.pager.PageResponse
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.service.SearchApiService
import co.cytero.core.data.search.FiltersRepository
import co.cytero.core.ui.viewmodel.PageViewData
import co.cytero.core.ui.viewmodel.base.BaseListWithPagination
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ScreenConfiguration
import co.cytero.extenstions.rx2.Disposables
import co.cytero.extenstions.rx2.SwapDisposable
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.withLatestFrom
import co.cytero.videoapp.R

import com.gojuno.koptional.None

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

object SearchItemsList {
    /**
     * All four types use the same error strings and differ only in the empty-result message and
     * the item width.
     */
    enum class ViewItemsType(
        @StringRes val inlineErrorMessage: Int,
        @StringRes val errorMessage: Int,
        @StringRes val noItemsMessage: Int,
        @DimenRes val itemWidth: Int
    ) {
        Video(
            R.string.search_error,
            R.string.search_error,
            R.string.search_no_videos_found,
            R.dimen.search_item_width_video
        ),
        Live(
            R.string.search_error,
            R.string.search_error,
            R.string.search_no_live_events_found,
            R.dimen.search_item_width_live_event
        ),
        Movie(
            R.string.search_error,
            R.string.search_error,
            R.string.search_no_movies_found,
            R.dimen.search_item_width_movie
        ),
        Series(
            R.string.search_error,
            R.string.search_error,
            R.string.search_no_series_found,
            R.dimen.search_item_width_series
        )
    }

    interface ViewModel : Disposable {
        val onItemSelected: Observable<SearchItem>

        class Impl(
            private val view: SearchItemsList.View,
            private val factory: SearchViewModelFactory,
            private val apiService: SearchApiService,
            private val schedulers: SchedulersSet,
            private val onConfigurationChange: Observable<ScreenConfiguration>,
            currentFilter: Observable<FiltersRepository.Filter>,
            private val currentQuery: Observable<String>
        ) : BaseViewModel(), ViewModel {

            // Holds the list built for the current filter, and each filter change sets a new list
            // in it.
            private val listDisposable: SwapDisposable = newChildSwapDisposable()
            // Collects the view models made for result items; it is cleared when a load starts
            // from no previous page.
            private val itemsDisposable: Disposables = newChildDisposable()
            override val onItemSelected = PublishSubject.create<SearchItem>()

            init {
                // A repeat of the same filter does not rebuild the list.
                this += currentFilter
                    // Avoid recreation
                    .distinctUntilChanged()
                    .subscribeNoErrors { filter ->
                        listDisposable.set {
                            // This `when` has no else branch, so a new Filter value needs a branch
                            // here and one in getSearchCall.
                            val viewItemsType = when (filter) {
                                FiltersRepository.Filter.Movies -> ViewItemsType.Movie
                                FiltersRepository.Filter.Series -> ViewItemsType.Series
                                FiltersRepository.Filter.Videos -> ViewItemsType.Video
                                FiltersRepository.Filter.LiveEvents -> ViewItemsType.Live
                            }
                            // The callback receives the previous page (None for a fresh load),
                            // paired with the latest query, and turns each one into the next page;
                            // switchMapSingle drops a pending request when a newer emission
                            // arrives.
                            val list =
                                factory.createList(view.createListView(viewItemsType)) { pageResults ->
                                    pageResults
                                        .withLatestFrom(currentQuery)
                                        .switchMapSingle { (previousPage, query) ->
                                            if (previousPage is None) {
                                                // New query, we need to clear old disposables
                                                itemsDisposable.clear()
                                            }
                                            if (query.isNotEmpty()) {
                                                // Pages start at 1: with no previous page this gives
                                                // 0 + 1 = 1, and after page 3 it gives 4.
                                                val nextPageToRequest =
                                                    (previousPage.toNullable()?.currentPageNumber
                                                        ?: 0) + 1
                                                getSearchCall(filter, query, nextPageToRequest)
                                                    .map { result ->
                                                        when (result) {
                                                            is NetworkResult.Success -> {
                                                                // Holds the server's total, the page number just
                                                                // requested and the mapped items; the first item is
                                                                // flagged only on the first page.
                                                                PageViewData.Success(
                                                                    result.data.meta.total,
                                                                    nextPageToRequest,
                                                                    mapSearchItems(
                                                                        result.data.data,
                                                                        previousPage is None
                                                                    )
                                                                )
                                                            }
                                                            is NetworkResult.Error -> {
                                                                // A failed request becomes a page value rather than
                                                                // a stream error, so later page requests still run.
                                                                PageViewData.Error
                                                            }
                                                        }
                                                    }
                                            } else {
                                                // An empty query never reaches the API and yields an
                                                // empty page.
                                                Single.just(PageViewData.Nothing)
                                            }
                                        }
                                }
                            // Each list created for a filter forwards its selections into the same
                            // subject, so subscribers keep receiving after a filter swap.
                            list += list.onItemSelected.subscribeNoErrors(onItemSelected)
                            // For example, typing "a", then "ab", then back to "a" within 500 ms
                            // gives a debounced "a", which distinctUntilChanged drops, so no
                            // refresh happens.
                            val allItemsQuery = currentQuery
                                // Take first to update UI immediately
                                .take(1)
                                .mergeWith(
                                    currentQuery
                                        // Skip first value which is already consumed above
                                        .skip(1)
                                        .debounce(
                                            SEARCH_QUERY_CHANGES_DEBOUNCE,
                                            TimeUnit.MILLISECONDS,
                                            schedulers.computation
                                        )
                                )
                                .distinctUntilChanged()
                            // Each distinct query refreshes the list, passing true when the query
                            // is empty.
                            list += allItemsQuery.subscribeNoErrors { searchQuery ->
                                list.refresh(searchQuery.isEmpty())
                            }
                            // The span count update reaches the view, so it is moved to the main
                            // scheduler.
                            val refreshAllOnConfigurationChange = onConfigurationChange
                                .distinctUntilChanged()
                                .observeOn(schedulers.main)
                            list += refreshAllOnConfigurationChange.subscribeNoErrors {
                                view.updateSpanCount(viewItemsType)
                            }
                            // The returned list becomes the new value of listDisposable.
                            list
                        }
                    }
            }

            // Each item view model is registered in itemsDisposable, so it lives until the next
            // fresh load.
            private fun mapSearchItems(
                searchItems: List<SearchItem>,
                isNewQuery: Boolean
            ): List<SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>> {
                return searchItems.mapIndexed { index, item ->
                    val element = factory.createSearchListItem<SearchItem, SearchListItemBase.View>(item, isNewQuery && index == 0)
                    itemsDisposable += element
                    element
                }
            }

            // Sends the request to the API endpoint for the filter, with the query and a page
            // number that starts at 1.
            private fun getSearchCall(
                filter: FiltersRepository.Filter,
                query: String,
                page: Int
            ): Single<out NetworkResult<PageResponse<out SearchItem>>> {
                return when (filter) {
                    FiltersRepository.Filter.Movies -> apiService.searchMovies(query, page)
                    FiltersRepository.Filter.Series -> apiService.searchSeries(query, page)
                    FiltersRepository.Filter.Videos -> apiService.searchVideos(query, page)
                    FiltersRepository.Filter.LiveEvents -> apiService.searchEvents(query, page)
                }
            }

            companion object {
                /**
                 * Milliseconds; used with TimeUnit.MILLISECONDS on the computation scheduler.
                 */
                const val SEARCH_QUERY_CHANGES_DEBOUNCE = 500L
            }
        }
    }

    /**
     * createListView is called once per filter change, and updateSpanCount on each distinct screen
     * configuration.
     */
    interface View {
        fun createListView(
            itemTypes: ViewItemsType
        ): BaseListWithPagination.View<SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>, SearchItem>

        fun updateSpanCount(itemTypes: ViewItemsType)
    }
}
