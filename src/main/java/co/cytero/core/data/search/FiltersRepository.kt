/*
 * Builds the list of search filters to show. The order comes from a string-array resource, and
 * only the types enabled in the consumer's search options are kept. The list reflects whatever
 * consumer the provider's Single emits.
 */
package co.cytero.core.data.search

import co.cytero.core.api.model.SearchOptions
import co.cytero.core.data.ConsumerProvider
import co.cytero.core.data.platform.StringResources
import co.cytero.videoapp.R

import io.reactivex.Single

interface FiltersRepository {

    val filters: Single<List<Filter>>

    /**
     * title holds a string resource id for the filter label, not the label text itself.
     */
    enum class Filter(val title: Int) {
        Movies(R.string.search_filter_movies),
        @Suppress("unused") Series(R.string.search_filter_series),
        @Suppress("unused") Videos(R.string.search_filter_videos),
        @Suppress("unused") LiveEvents(R.string.search_filter_live),
    }

    class Impl(
            stringResources: StringResources,
            consumerProvider: ConsumerProvider
    ) : FiltersRepository {

        override val filters: Single<List<Filter>> = consumerProvider.consumer
                .map {
                    // With no search options set, a default SearchOptions() decides which types
                    // are enabled.
                    val searchOptions = it.searchOptions ?: SearchOptions()

                    val sorted = stringResources.getStrings(R.array.sorted_search_types)

                    // Output order follows the array, not the enum. For the array [live, movies,
                    // series] with showSeries false, the result is [LiveEvents, Movies]. Unknown
                    // keys are dropped, and a key repeated in the array yields that filter twice.
                    sorted.mapNotNull {
                        when {
                            searchOptions.showMovies && it == MOVIES_KEY -> Filter.Movies
                            searchOptions.showSeries && it == SERIES_KEY -> Filter.Series
                            searchOptions.showVideos && it == VIDEOS_KEY -> Filter.Videos
                            searchOptions.showLive && it == LIVE_EVENTS_KEY -> Filter.LiveEvents
                            else -> null
                        }
                    }
                }

        /**
         * These keys must match the entries of sorted_search_types exactly, case included.
         */
        private companion object {

            private const val MOVIES_KEY = "movies"
            private const val SERIES_KEY = "series"
            private const val VIDEOS_KEY = "videos"
            private const val LIVE_EVENTS_KEY = "live"
        }
    }

}
