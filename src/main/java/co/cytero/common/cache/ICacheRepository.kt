/*
 * Declares the cache contract: nullable lookups by uid or id, puts that store under a key, and
 * observables for item puts and for per-video moment changes.
 */
package co.cytero.common.cache

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.Moment
import co.cytero.core.api.model.VideoItem
import io.reactivex.Observable
import java.io.Serializable

interface ICacheRepository : Serializable {

    fun getItemByUid(uid: String): VideoItem?
    fun getAllItems(): Map<String, VideoItem>

    fun getChannelByUid(uid: String): Channel?
    fun getChannels(): List<Channel>
    fun getChannelsItems(channelId: String): ArrayList<VideoItem>?
    fun getSeriesEpisodes(seriesUid: String): Array<Array<VideoItem>>?
    fun getSeriesExtras(seriesUid: String): List<VideoItem>?
    fun getMovieExtras(movieUid: String): List<VideoItem>?
    fun getMoments(videoUid: String) : List<Moment>?
    fun getChannelsByDirectoryId(directoryId: String): List<Channel>?

    fun putItem(videoItem: VideoItem)
    fun putItem(channel: Channel)
    fun putChannels(channels: List<Channel>)
    fun putSeriesEpisodes(seriesUid: String, episodes: Array<Array<VideoItem>>)
    fun putSeriesExtras(seriesUid: String, extras: List<VideoItem>)
    fun putMovieExtras(movieUid: String, extras: List<VideoItem>)
    fun putMoments(videoUid: String, moments: List<Moment>)
    fun putDirectoryChannels(directoryId: String, channels: List<Channel>)

    /**
     * In CacheRepository this appends to the channel's list and also caches each item by uid,
     * unlike the put methods, which replace.
     */
    fun addChannelsItems(channelId: String, items: ArrayList<out VideoItem>)

    fun getPlaylistItems(playlistId: String): List<VideoItem>?
    fun putPlaylistItems(playlistId: String, items: List<VideoItem>)

    fun onPutItem(): Observable<VideoItem>
    fun onMoments(videoUid: String): Observable<List<Moment>>

    /**
     * Places the moment by timeMarker in the video's list and notifies onMoments subscribers.
     */
    fun insertNewMoment(videoUid: String, newMoment: Moment)
}
