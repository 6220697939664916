/*
 * Prepares a video item for playback on the io scheduler. It first makes sure the item's series is
 * cached, then fetches fresh url data and writes it onto the same item. Both steps return the
 * original VideoItem instance, so the item that is emitted is the one passed in. If the url lookup
 * fails, the stream still fails, but some failure types first leave a marker url that
 * UrlUtils.checkUrl recognises.
 */
package co.cytero.common.data

import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.entity.VideoId
import co.cytero.core.data.video.VideoUrlProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

interface PrepareManager {

    fun prepare(videoItem: VideoItem): Observable<VideoItem>

    class Impl(
            private val dataRepository: IDataRepository,
            private val cacheRepository: ICacheRepository,
            private val videoUrlProvider: VideoUrlProvider
    ) : PrepareManager {

        override fun prepare(videoItem: VideoItem): Observable<VideoItem> {
            return Observable.just(videoItem)
                    .flatMap { cacheSeriesIfNeeded(it).toObservable() }
                    .flatMap { fillVideoUrl(it).toObservable() }
                    .subscribeOn(Schedulers.io())
        }

        private fun fillVideoUrl(videoItem: VideoItem): Single<VideoItem> {
            // Clearing first means no url from an earlier preparation survives a failed lookup.
            videoItem.clearUrl()
            return videoUrlProvider.getVideoUrlData(VideoId(videoItem.uid))
                    .map {
                        videoItem.setUrl(it.url.value, it.url.urlType)
                        videoItem.drmConfig = it.drmConfig
                        videoItem.paidAccess = it.paidAccess
                        videoItem
                    }
                    .doOnError {
                      if (it is LoadUrlException.Unplayable) {
                        videoItem.url = "video/unplayable"
                      } else if (it is LoadUrlException.Geoblocked) {
                        videoItem.url = "video/geoblocked"
                      } else if (it is LoadUrlException.PaymentRequired) {
                        videoItem.url = "video/private"
                      }
                    }
        }

        private fun cacheSeriesIfNeeded(videoItem: VideoItem): Single<VideoItem> {
            val seriesUid = videoItem.seriesUid
            return if (seriesUid == null) {
                Single.just(videoItem)

            } else {
                // A series already in the cache skips the fetch. Otherwise the fetched series is
                // dropped by map and the item is passed through.
                if (cacheRepository.getItemByUid(seriesUid) != null) {
                    Single.just(videoItem)

                } else {
                    dataRepository.getSeries(seriesUid)
                            .map { videoItem }
                }
            }
        }
    }
}
