/*
 * Fetches a video's play URL and turns the network result into either UrlData or a
 * LoadUrlException. The exception is thrown inside map, so each failure reaches subscribers as an
 * error of the Single. A successful response is checked in order: a playable URL, then bundle
 * offers, then rental offers, else unplayable. A network error passes through if it is already a
 * LoadUrlException. An HTTP 403 whose JSON body carries code 121 becomes Geoblocked, and
 * everything else becomes Unplayable. The three strings given to the constructor are passed into
 * the exceptions it throws.
 */
package co.cytero.core.data.video

import co.cytero.common.data.LoadUrlException
import co.cytero.core.api.model.CyteroError
import co.cytero.core.data.entity.BundleId
import co.cytero.core.data.entity.VideoId
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.service.PlayUrlApiService
import co.cytero.core.util.DPLog
import com.google.gson.Gson
import io.reactivex.Single
import retrofit2.HttpException

interface VideoUrlProvider {

    fun getVideoUrlData(videoId: VideoId): Single<UrlData>

    class Impl(
        private val unavailableError: String,
        private val geoBlockingError: String,
        private val paymentError: String,
        private val playUrlApiService: PlayUrlApiService,
        private val urlPlaceholdersProcessor: PlayableUrlPlaceholdersProcessor
    ) : VideoUrlProvider {

        // An exception thrown in the map lambda becomes onError of the returned Single, which is
        // how VideoAccessProvider tells payment failures from other errors.
        override fun getVideoUrlData(videoId: VideoId): Single<UrlData> {
            return playUrlApiService.getVideoUrl(videoId)
                .map { response ->
                    when (response) {
                        is NetworkResult.Success -> {
                            val data = response.data
                            // isNotCytero is compared to false so a null value is treated as not
                            // playable here, unlike a plain negation.
                            if (data.isSuccess() && data.isNotCytero == false && !data.url.isNullOrEmpty()) {
                                // A null result from process is reported as Unplayable instead of
                                // returning a URL.
                                val url = urlPlaceholdersProcessor.process(data.url, videoId)
                                    ?: throw LoadUrlException.Unplayable(unavailableError, videoId)
                                val paidAccess = data.isPaidAccess()
                                // DRM config is built only when all three fields are non-null; if
                                // any one is missing, the video is still returned, just without
                                // DRM.
                                val drmData = if (data.drmType != null && data.licenseUrl != null && data.authToken != null) {
                                    UrlData.DrmConfig(data.drmType!!, data.licenseUrl!!, data.authToken!!)
                                } else {
                                    null
                                }
                                UrlData(
                                    UrlData.Url(url, data.urlType),
                                    paidAccess,
                                    drmData
                                )
                            } else if (!data.bundleIds.isNullOrEmpty()) {
                                throw LoadUrlException.PaymentRequired.Bundle(
                                    paymentError,
                                    videoId,
                                    data.recommendedBundleId?.let(::BundleId),
                                    data.bundleIds!!.map { BundleId(it) }
                                )
                            } else if (!data.rentalIds.isNullOrEmpty()) {
                                // Rental payment is reported only when no bundle ids came back.
                                throw LoadUrlException.PaymentRequired.Rental(
                                    paymentError,
                                    videoId
                                )
                            } else {
                                // A response with no usable URL and no purchase options, for
                                // example one where isSuccess() is false and both lists are empty,
                                // ends here.
                                throw LoadUrlException.Unplayable(unavailableError, videoId)
                            }
                        }
                        is NetworkResult.Error -> {
                            val exception = response.exception
                            // Rethrown unchanged so the caller still sees its exact subtype, such
                            // as PaymentRequired.
                            if (exception is LoadUrlException) {
                                throw exception
                            } else {
                                // The nested if yields an exception object, and this single throw
                                // raises whichever one was chosen.
                                throw if (exception is HttpException) {
                                    // Only 403 bodies are parsed; other codes such as 404 or 500
                                    // go straight to Unplayable.
                                    if (exception.code() == 403) {
                                        try {
                                            // For a null or empty body Gson returns null, so
                                            // reading error.code throws and the catch below falls
                                            // back to Unplayable.
                                            val error = Gson().fromJson(
                                                exception.response()?.errorBody()?.string(),
                                                CyteroError::class.java
                                            )
                                            // Error code 121 marks a geo-blocked video
                                            if (error.code == 121) {
                                                LoadUrlException.Geoblocked(
                                                    geoBlockingError,
                                                    videoId
                                                )
                                            } else {
                                                LoadUrlException.Unplayable(
                                                    unavailableError,
                                                    videoId
                                                )
                                            }
                                        } catch (t: Throwable) {
                                            // Any failure while reading or parsing the body is
                                            // logged, and the video is treated as unplayable so
                                            // the stream still ends with a LoadUrlException.
                                            DPLog.e(t)
                                            LoadUrlException.Unplayable(unavailableError, videoId)
                                        }
                                    } else {
                                        LoadUrlException.Unplayable(unavailableError, videoId)
                                    }
                                } else {
                                    // Non-HTTP failures also end as Unplayable, so this branch
                                    // only ever emits a LoadUrlException.
                                    LoadUrlException.Unplayable(unavailableError, videoId)
                                }
                            }
                        }
                    }
                }
        }
    }
}
