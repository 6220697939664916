/*
 * Turns stored video items into `VideoInfoEntity` values, one video at a time or a whole playlist.
 * Each call reads the cache first and asks the data repository only when the cache returns null.
 * Any error from either source becomes `None`, so callers get `Some` on success and `None` on
 * failure, never an error. A null title becomes an empty string.
 */
package co.cytero.core.data.playback

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.core.data.entity.PlaylistId
import co.cytero.core.data.entity.VideoId
import co.cytero.core.data.entity.VideoInfoEntity
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Single

interface VideoInfoProvider {
    fun getVideos(playlistId: PlaylistId): Single<Optional<List<VideoInfoEntity>>>
    fun getVideo(id: VideoId): Single<Optional<VideoInfoEntity>>

    class Impl(
        private val dataRepository: IDataRepository,
        private val cacheRepository: ICacheRepository,
    ) : VideoInfoProvider {

        override fun getVideo(id: VideoId): Single<Optional<VideoInfoEntity>> {
            // The cache lookup runs right away when the method is called, not at subscription
            // time, and its item is wrapped in `Single.just` so both sources share one mapping.
            return (cacheRepository.getItemByUid(id.id)?.let { videoItem -> Single.just(videoItem) }
                ?: dataRepository.getVideo(id.id))
                .map<Optional<VideoInfoEntity>> {
                    Some(
                        VideoInfoEntity(
                            id = VideoId(it.uid),
                            title = it.title ?: "",
                            description = it.description,
                            thumbnail = it.thumbnail
                        )
                    )
                }
                .onErrorReturnItem(None)
        }

        // An empty cached list is not null, so it is used as it is. It yields `Some(emptyList())`
        // without querying the data repository.
        override fun getVideos(playlistId: PlaylistId): Single<Optional<List<VideoInfoEntity>>> {
            return (
                    cacheRepository.getPlaylistItems(playlistId.value)?.let { videos -> Single.just(videos) }
                        ?: dataRepository.getPlaylistVideos(playlistId.value)
                    )
                .map<Optional<List<VideoInfoEntity>>> { videoItem ->
                    Some(
                        videoItem.mapNotNull { item ->

                            if (!item.isAds) {
                                // Only non-ad items reach this branch. Uid, description and
                                // thumbnail are copied unchanged.
                                VideoInfoEntity(
                                    id = VideoId(item.uid),
                                    title = item.title ?: "",
                                    description = item.description,
                                    thumbnail = item.thumbnail
                                )
                            } else {
                                // Returning null lets `mapNotNull` drop ads. For example, five
                                // items with two ads yield three entities.
                                null
                            }
                        }
                    )
                }
                .onErrorReturnItem(None)
        }
    }

}
