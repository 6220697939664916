/*
 * Retrofit interface for full-text search. It has four endpoints with the same parameters, and
 * each returns one page of its SearchItem subtype in a Single that emits the page or an error. The
 * site id fills the path segment, and Retrofit URL-encodes the query text.
 */
package co.cytero.core.data.network.api

import co.cytero.core.data.entity.pager.PageResponse
import co.cytero.core.data.entity.search.SearchItem

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Served from the search host, not the main API host. Each content kind has its own path under
 * the site; the text goes in "q", and "page" and "limit" pick one page of results.
 */
interface SearchApi {

    /**
     * The leading slash roots every path at the host, so any path part of the base URL is dropped.
     */
    @GET("/sites/{micrositeId}/search/videos")
    fun searchVideos(
        @Path("micrositeId") micrositeId: String,
        @Query("q") query: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<PageResponse<SearchItem.Video>>

    @GET("/sites/{micrositeId}/search/movies")
    fun searchMovies(
        @Path("micrositeId") micrositeId: String,
        @Query("q") query: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<PageResponse<SearchItem.Movie>>

    @GET("/sites/{micrositeId}/search/series")
    fun searchSeries(
        @Path("micrositeId") micrositeId: String,
        @Query("q") query: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<PageResponse<SearchItem.Series>>

    @GET("/sites/{micrositeId}/search/events")
    fun searchEvents(
        @Path("micrositeId") micrositeId: String,
        @Query("q") query: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<PageResponse<SearchItem.LiveEvent>>
}
