/*
 * Resolves a channel id to a playable URL by asking the API and mapping the response to Success,
 * Unavailable or BundlesRequired. A usable URL is passed through the placeholder processor before
 * it is returned. When there is no usable URL, the response's bundle ids decide between
 * BundlesRequired and Unavailable.
 */
package co.cytero.core.data.epg

import co.cytero.core.data.entity.BundleId
import co.cytero.core.data.entity.EpgChannelId
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.entity.response.EpgUrlResponse
import co.cytero.core.data.network.service.PlayUrlApiService
import co.cytero.core.data.video.PlayableUrlPlaceholdersProcessor
import io.reactivex.Single

interface PlayUrlProvider {

    fun providePlayUrl(channelId: EpgChannelId): Single<PlayUrlResult>

    sealed class PlayUrlResult {

        data class Success(val url: String) : PlayUrlResult()

        sealed class Error : PlayUrlResult() {

            object Unavailable : Error()

            data class BundlesRequired(
                    val bundleIds: List<BundleId>,
                    val channelId: EpgChannelId
            ) : Error()
        }
    }

    class Impl(
            private val playUrlApiService: PlayUrlApiService,
            private val urlPlaceholdersProcessor: PlayableUrlPlaceholdersProcessor
    ) : PlayUrlProvider {

        override fun providePlayUrl(channelId: EpgChannelId): Single<PlayUrlResult> = playUrlApiService
                .getEpgUrl(channelId)
                .map {
                    if (it is NetworkResult.Success) {
                        val data = it.data
                        // A null success flag is treated like true. Only an explicit false skips
                        // the URL and goes straight to the bundle check.
                        if (data.success != false) {
                            val url = data.url
                            // A null or empty URL on an otherwise successful response still falls
                            // back to the bundle check rather than failing outright.
                            if (url.isNullOrEmpty()) {
                                bundlesOrUnavailable(data, channelId)
                            } else {
                                val playUrl = urlPlaceholdersProcessor.process(url, channelId)
                                // If the processor returns null for a non-empty URL, the result is
                                // Unavailable, and bundle ids are not consulted.
                                if (playUrl != null) PlayUrlResult.Success(playUrl)
                                else PlayUrlResult.Error.Unavailable
                            }
                        } else bundlesOrUnavailable(data, channelId)
                    } else PlayUrlResult.Error.Unavailable
                }

        private fun bundlesOrUnavailable(
                data: EpgUrlResponse,
                channelId: EpgChannelId
        ): PlayUrlResult {
            val bundleIds = data.bundleIds
            // For example, bundleIds ["a", "b"] gives BundlesRequired with two BundleId values and
            // the requested channel, while null or [] gives Unavailable.
            return if (bundleIds.isNullOrEmpty()) {
                PlayUrlResult.Error.Unavailable
            } else {
                PlayUrlResult.Error.BundlesRequired(
                        bundleIds.map { BundleId(it) },
                        channelId
                )
            }
        }
    }
}
