/*
 * Fetches EPG data and records watched channels through CyteroApi, scoped to the current
 * microsite. Both calls go through CommonPipelines.resultPipe, which wraps the outcome in a
 * NetworkResult.
 */
package co.cytero.core.data.epg

import co.cytero.core.api.model.response.GetEpgResponse
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.entity.EpgChannelId
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.NetworkResult
import co.cytero.extenstions.rx2.completes
import co.cytero.videoapp.api.CyteroApi
import io.reactivex.Single

interface EpgApiService {

  fun fetchEpg(epgId: String): Single<NetworkResult<GetEpgResponse>>
  fun saveWatchedChannel(channelId: EpgChannelId): Single<NetworkResult<Unit>>

  /**
   * source is passed as the first argument of each saveWatchedChannel call. The microsite is read
   * from micrositeProvider on every request rather than once at construction.
   */
  class Impl(
      private val api: CyteroApi,
      private val micrositeProvider: MicrositeProvider,
      private val pipelines: CommonPipelines,
      private val source: String
  ) : EpgApiService {

    override fun fetchEpg(epgId: String): Single<NetworkResult<GetEpgResponse>> {
      return pipelines.resultPipe(api.loadEpg(micrositeProvider.microsite, epgId), 0) {
        NetworkResult.Success(it)
      }
    }

    override fun saveWatchedChannel(channelId: EpgChannelId): Single<NetworkResult<Unit>> {
      // The response body is not kept; the success value is Unit, as the declared return type
      // requires.
      return pipelines.resultPipe(api.saveWatchedChannel(source, micrositeProvider.microsite,
          channelId.id).completes(), 0) {
            NetworkResult.Success(it)
          }
    }
  }

}
