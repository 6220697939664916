/*
 * Fetches a site's chat ban status as a single ChatIsBannedResponse value.
 */
package co.cytero.core.data.network.api

import co.cytero.core.data.network.entity.response.ChatIsBannedResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface ChatBannedApi {

    @GET("/v2/sites/{microsite}/chats/isbanned")
    fun isBanned(@Path("microsite") siteId: String): Single<ChatIsBannedResponse>
}
