/*
 * Holds one page of results, with paging metadata under "meta" and the items under "data".
 */
package co.cytero.core.data.entity.pager

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PageResponse<T>(
        @Json(name = "meta")
        val meta: PagerMeta,
        @Json(name = "data")
        val data: List<T>)
