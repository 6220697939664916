/*
 * Supplies a channel and its videos as streams of Optional values, with failures turned into None
 * instead of errors. A channel is read from the cache repository first, and the data repository is
 * used only on a miss. getVideosForChannel builds on getChannelDetails: a found channel is passed
 * to the data repository's item stream, whose items are mapped to VideoInfoEntity.
 */
package co.cytero.core.data.playback

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.core.api.model.Channel
import co.cytero.core.data.entity.ChannelId
import co.cytero.core.data.entity.VideoId
import co.cytero.core.data.entity.VideoInfoEntity
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable

interface PlaybackChannelProvider {

    fun getChannelDetails(id: ChannelId): Observable<Optional<Channel>>

    fun getVideosForChannel(id: ChannelId): Observable<Optional<List<VideoInfoEntity>>>

    class Impl(
        private val dataRepository: IDataRepository,
        private val cacheRepository: ICacheRepository
    ) : PlaybackChannelProvider {

        override fun getChannelDetails(id: ChannelId): Observable<Optional<Channel>> {
            // The cache lookup runs when this method is called, not when the returned Observable
            // is subscribed.
            val cache = cacheRepository.getChannelByUid(id.value)
            return if (cache != null) {
                Observable.just<Optional<Channel>>(Some(cache))
            } else {
                // A fetched channel is not stored in cacheRepository here, so every cache miss
                // queries the data repository again.
                dataRepository.getChannelDetails(id.value)
                    .toObservable()
                    .map { Some(it) as Optional<Channel> }
                    .onErrorReturnItem(None)
            }
        }

        override fun getVideosForChannel(id: ChannelId): Observable<Optional<List<VideoInfoEntity>>> {
            return getChannelDetails(id)
                .switchMap<Optional<List<VideoInfoEntity>>> { channelOpt ->
                    when (channelOpt) {
                        is Some -> {
                            // For each Some channel, switchMap subscribes to its item stream and
                            // drops any earlier one; a null item title becomes an empty string,
                            // and an error ends the stream with a single None.
                            dataRepository.onChannelItemsLoaded(channelOpt.value)
                                .map<Optional<List<VideoInfoEntity>>> { list ->
                                    Some(list.map { t ->
                                        VideoInfoEntity(
                                            id = VideoId(id = t.uid),
                                            title = t.title ?: "",
                                            description = t.description,
                                            thumbnail = t.thumbnail
                                        )
                                    }) as Optional<List<VideoInfoEntity>>
                                }
                                .onErrorReturnItem(None)
                        }

                        else -> {
                            // A missing channel gives one None, so subscribers see the same empty
                            // result as a failed item load.
                            Observable.just(None)
                        }
                    }
                }
        }
    }
}
