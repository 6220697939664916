/*
 * Resolves playable URLs on demand: one for a video by uid and one for a live channel by id, each
 * as a site-scoped GET.
 */
package co.cytero.core.data.network.api

import co.cytero.core.api.model.response.VideoUrlResponse
import co.cytero.core.data.network.entity.response.EpgUrlResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface PlayUrlApi {
    /**
     * ccProxy=true is fixed in the path, so every video request carries that flag.
     */
    @GET("/v2/sites/{microsite}/videos/{videoUid}/play-url?ccProxy=true")
    fun getVideoUrl(
        @Path("microsite") siteId: String,
        @Path("videoUid") videoUid: String
    ): Single<VideoUrlResponse>

    @GET("/v2/sites/{microsite}/live-channels/{channelId}/play-url")
    fun getPlayUrl(
        @Path("microsite") siteId: String,
        @Path("channelId") channelId: String
    ): Single<EpgUrlResponse>
}
