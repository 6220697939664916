/*
 * Resolves playback URLs for videos and EPG channels, scoped to the microsite read from
 * MicrositeProvider each time a method is called. Each method unwraps the typed id and passes the
 * API Single to resultPipe. Both mapping lambdas always wrap the body as Success, so any Error
 * result can only come from resultPipe itself.
 */
package co.cytero.core.data.network.service

import co.cytero.core.api.model.response.VideoUrlResponse
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.entity.EpgChannelId
import co.cytero.core.data.entity.VideoId
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.api.PlayUrlApi
import co.cytero.core.data.network.entity.response.EpgUrlResponse
import io.reactivex.Single

interface PlayUrlApiService {
    fun getVideoUrl(videoId: VideoId): Single<NetworkResult<VideoUrlResponse>>
    fun getEpgUrl(channelId: EpgChannelId): Single<NetworkResult<EpgUrlResponse>>

    class Impl(
        private val api: PlayUrlApi,
        private val pipelines: CommonPipelines,
        private val micrositeProvider: MicrositeProvider
    ) : PlayUrlApiService {
        // The microsite is read when the Single is built, so a later change to the provider
        // affects only new requests.
        override fun getVideoUrl(videoId: VideoId) = pipelines.resultPipe(
            api.getVideoUrl(micrositeProvider.microsite, videoId.id)
        ) { NetworkResult.Success(it) }

        // This calls api.getPlayUrl and, unlike getVideoUrl, passes an extra argument 0 to
        // resultPipe.
        override fun getEpgUrl(channelId: EpgChannelId) = pipelines.resultPipe(
            api.getPlayUrl(micrositeProvider.microsite, channelId.id), 0
        ) { NetworkResult.Success(it) }
    }
}
