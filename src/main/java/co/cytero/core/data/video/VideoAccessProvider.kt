/*
 * Reduces a playable's URL lookup to one of three access outcomes without returning the URL
 * itself. Impl dispatches on the runtime type of the id. Video ids go through VideoUrlProvider and
 * have its errors mapped. Channel ids go through PlayUrlProvider, whose result types map directly.
 * Any other id yields Error at once.
 */
package co.cytero.core.data.video

import co.cytero.common.data.LoadUrlException
import co.cytero.core.data.entity.EpgChannelId
import co.cytero.core.data.entity.PlayableId
import co.cytero.core.data.entity.VideoId
import co.cytero.core.data.epg.PlayUrlProvider
import io.reactivex.Single

interface VideoAccessProvider {

    fun hasAssess(playableId: PlayableId): Single<VideoAccess>

    class Impl(
        private val videoUrlProvider: VideoUrlProvider,
        private val playUrlProvider: PlayUrlProvider
    ) : VideoAccessProvider {
        // Only the video branch catches errors; a failure emitted by providePlayUrl reaches the
        // subscriber as an error rather than becoming Error.
        override fun hasAssess(playableId: PlayableId): Single<VideoAccess> = when(playableId) {
            is VideoId -> videoUrlProvider.getVideoUrlData(playableId)
                .map<VideoAccess> { VideoAccess.Available }
                .onErrorReturn { exception ->
                    if (exception is LoadUrlException.PaymentRequired) {
                        VideoAccess.PaymentRequired
                    } else {
                        VideoAccess.Error
                    }
                }
            is EpgChannelId -> playUrlProvider.providePlayUrl(playableId)
                .map { result ->
                    when(result) {
                        is PlayUrlProvider.PlayUrlResult.Success -> VideoAccess.Available
                        is PlayUrlProvider.PlayUrlResult.Error.Unavailable -> VideoAccess.Error
                        is PlayUrlProvider.PlayUrlResult.Error.BundlesRequired -> VideoAccess.PaymentRequired
                    }
                }
            else -> Single.just(VideoAccess.Error)
        }
    }

    /**
     * Three singleton outcomes, so callers compare by identity or use an exhaustive when.
     */
    sealed class VideoAccess {
        object Available : VideoAccess()
        object PaymentRequired : VideoAccess()
        object Error : VideoAccess()
    }
}
