/*
 * Asks the server whether the user is banned from chat on the current site and returns the answer
 * as a NetworkResult. Impl only builds the call: the shared pipeline does the wrapping, and the
 * lambda maps a response to Success.
 */
package co.cytero.core.data.network.service

import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.api.ChatBannedApi
import co.cytero.core.data.network.entity.response.ChatIsBannedResponse
import io.reactivex.Single

interface ChatBannedApiService {
    fun isBanned(): Single<NetworkResult<ChatIsBannedResponse>>

    class Impl(
        private val api: ChatBannedApi,
        private val pipelines: CommonPipelines,
        private val micrositeProvider: MicrositeProvider
    ) : ChatBannedApiService {
        // The microsite is read at call time; failures come back as NetworkResult.Error from the
        // pipeline.
        override fun isBanned() = pipelines.resultPipe(
            api.isBanned(micrositeProvider.microsite)
        ) { NetworkResult.Success(it) }
    }
}
