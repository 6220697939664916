/*
 * Wraps the search endpoints of SearchApi so each content type (videos, movies, series, live
 * events) can be searched page by page. Every call takes the current microsite from
 * MicrositeProvider, asks for DEFAULT_LIMIT items, and passes the API's Single through
 * CommonPipelines.resultPipe with a mapper that wraps the page in NetworkResult.Success. The four
 * methods differ only in which endpoint they call and which SearchItem subtype the page holds, and
 * no state is kept between calls.
 */
package co.cytero.core.data.network.service

import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.entity.pager.PageResponse
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.api.SearchApi
import io.reactivex.Single

interface SearchApiService {

    fun searchVideos(query: String, page: Int): Single<NetworkResult<PageResponse<SearchItem.Video>>>
    fun searchMovies(query: String, page: Int): Single<NetworkResult<PageResponse<SearchItem.Movie>>>
    fun searchSeries(query: String, page: Int): Single<NetworkResult<PageResponse<SearchItem.Series>>>
    fun searchEvents(query: String, page: Int): Single<NetworkResult<PageResponse<SearchItem.LiveEvent>>>

    /**
     * The microsite is read on every call rather than captured at construction, so a microsite
     * change between calls changes which catalogue the next request searches.
     */
    class Impl(
        private val api: SearchApi,
        private val pipelines: CommonPipelines,
        private val micrositeProvider: MicrositeProvider
    ) : SearchApiService {

        override fun searchVideos(
            query: String,
            page: Int
        ): Single<NetworkResult<PageResponse<SearchItem.Video>>> {
            // Query and page go to the API unchanged; the lambda only builds the success value,
            // and any handling of failed requests is left to resultPipe.
            return pipelines.resultPipe(
                api.searchVideos(
                    micrositeId = micrositeProvider.microsite,
                    query = query,
                    page = page,
                    limit = DEFAULT_LIMIT
                )
            ) { NetworkResult.Success(it) }
        }

        override fun searchMovies(
            query: String,
            page: Int
        ): Single<NetworkResult<PageResponse<SearchItem.Movie>>> {
            return pipelines.resultPipe(
                api.searchMovies(
                    micrositeId = micrositeProvider.microsite,
                    query = query,
                    page = page,
                    limit = DEFAULT_LIMIT
                )
            ) { NetworkResult.Success(it) }
        }

        override fun searchSeries(
            query: String,
            page: Int
        ): Single<NetworkResult<PageResponse<SearchItem.Series>>> {
            return pipelines.resultPipe(
                api.searchSeries(
                    micrositeId = micrositeProvider.microsite,
                    query = query,
                    page = page,
                    limit = DEFAULT_LIMIT
                )
            ) { NetworkResult.Success(it) }
        }

        override fun searchEvents(
            query: String,
            page: Int
        ): Single<NetworkResult<PageResponse<SearchItem.LiveEvent>>> {
            return pipelines.resultPipe(
                api.searchEvents(
                    micrositeId = micrositeProvider.microsite,
                    query = query,
                    page = page,
                    limit = DEFAULT_LIMIT
                )
            ) { NetworkResult.Success(it) }
        }

        private companion object {
            /**
             * Page size sent with every request, shared by all four searches.
             */
            const val DEFAULT_LIMIT = 20
        }
    }
}
