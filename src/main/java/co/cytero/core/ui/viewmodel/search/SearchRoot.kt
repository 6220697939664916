/*
 * Builds the search screen from child view models: the factory creates filters, query panel and
 * item list from sub-views the view supplies, and each is added to the root with +=. The filter
 * and query streams feed the item list. Selecting an item starts a loading view model whose result
 * goes to onSearchSelectedItem.
 */
package co.cytero.core.ui.viewmodel.search

import co.cytero.core.analytics.ScreenAnalytics
import co.cytero.core.analytics.core.Screen
import co.cytero.core.data.search.FiltersRepository
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object SearchRoot {

    interface View {

        val onBackClicked: Observable<Unit>
        fun createSearchFiltersView(): SearchFilters.View
        fun createSearchQueryView(): SearchQueryPanel.View
        fun createSearchListItemsView(): SearchItemsList.View
        fun createSearchVideoLoadingView(): SearchVideoLoading.View
    }

    interface ViewModel : Disposable {

        class Impl(view: View,
                   onBackClicked: (Unit) -> Unit,
                   onSearchSelectedItem: (VideoItemLoaded) -> Unit,
                   factory: SearchViewModelFactory,
                   screenVisibility: Observable<Boolean>,
                   screenAnalytics: ScreenAnalytics) : BaseViewModel(), ViewModel {

            /**
             * Holds the loading view model for the latest selection, and set is called with a new
             * one for each selected item.
             */
            private val loadingViewModel = newChildSwapDisposable()

            init {
                this += view.onBackClicked
                    .subscribeNoErrors(onNext = onBackClicked)

                val filters = factory.createSearchFilters(view.createSearchFiltersView()).apply {
                    this@Impl += this
                }

                val searchQueryPanel = factory.createSearchQueryPanel(view.createSearchQueryView()).apply {
                    this@Impl += this
                }

                // Must be created after filters and the query panel, because it takes their
                // selectedFilter and query streams as inputs.
                val searchItems = factory.createSearchItemsList(
                    view.createSearchListItemsView(),
                    filters.selectedFilter,
                    searchQueryPanel.query
                ).apply {
                    this@Impl += this
                }

                // doOnNext calls endEditing before the loading view model is created, so query
                // editing ends on every selection.
                this += searchItems.onItemSelected
                    .doOnNext { searchQueryPanel.endEditing() }
                    .subscribeNoErrors(onNext = { item ->
                        loadingViewModel.set {
                            factory.createSearchVideoLoadingViewModel(view.createSearchVideoLoadingView(), item)
                                .apply {
                                    // Inside apply, this is the loading view model, so the result
                                    // subscription is added to it rather than to the root.
                                    this += onVideoItemLoaded.subscribeNoErrors(onSuccess = onSearchSelectedItem)
                                }
                        }
                    })

                // Track the selected filter as a screen only while the screen is visible
                this += screenVisibility.distinctUntilChanged()
                    .switchMap {
                        // switchMap drops the filter subscription when visibility turns false, and
                        // the outer distinctUntilChanged keeps a repeated true from resubscribing.
                        // Each visible stretch starts a fresh inner stream, so showing the screen
                        // again can track the current filter again.
                        if (it) {
                            filters.selectedFilter
                                .map { filter ->
                                    when (filter) {
                                        FiltersRepository.Filter.Movies -> Screen.Search.Movies
                                        FiltersRepository.Filter.Series -> Screen.Search.Series
                                        FiltersRepository.Filter.Videos -> Screen.Search.Videos
                                        FiltersRepository.Filter.LiveEvents -> Screen.Search.LiveEvents
                                    }
                                }
                                .distinctUntilChanged()
                        } else {
                            // Observable.never emits nothing, so no screen is tracked while
                            // hidden.
                            Observable.never()
                        }
                    }
                    .subscribeNoErrors(onNext = screenAnalytics::trackScreen)
            }
        }
    }
}
