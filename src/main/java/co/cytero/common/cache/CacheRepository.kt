/*
 * Keeps an in-memory cache of video items, channels, playlists, series and movie extras, and
 * moments, each in its own map keyed by a string. Item and channel uids are lowercased on both put
 * and get, so those lookups ignore case, while every other map uses its key exactly as given. Puts
 * overwrite the earlier entry, except addChannelsItems, which appends. One subject reports each
 * item put, and another carries moment lists that onMoments filters per video.
 */
package co.cytero.common.cache

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.Moment
import co.cytero.core.api.model.VideoItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class CacheRepository @Inject constructor() : ICacheRepository {

    /**
     * The keys here are lowercased uids, and getAllItems returns this map itself, so callers see
     * those keys and every later put.
     */
    private val items: LinkedHashMap<String, VideoItem> = LinkedHashMap()
    private val playlistItems: LinkedHashMap<String, List<VideoItem>> = LinkedHashMap()
    private val channelsByUid: LinkedHashMap<String, Channel> = LinkedHashMap()
    private val directoryChannels: LinkedHashMap<String, List<Channel>> = LinkedHashMap()
    private val channelsItems: LinkedHashMap<String, MutableList<VideoItem>> = LinkedHashMap()
    private val seriesEpisodesItems: LinkedHashMap<String, List<List<VideoItem>>> = LinkedHashMap()
    private val seriesExtras: LinkedHashMap<String, List<VideoItem>> = LinkedHashMap()
    private val moviesExtras: LinkedHashMap<String, List<VideoItem>> = LinkedHashMap()
    private val moments: LinkedHashMap<String, List<Moment>> = LinkedHashMap()
    @Transient private val momentsChangedSubject: PublishSubject<Pair<String, List<Moment>>> = PublishSubject.create()
    private var allChannels: List<Channel> = emptyList()
    /**
     * A BehaviorSubject replays the most recently put item to each new subscriber of onPutItem.
     */
    @Transient private val putItemSubject: BehaviorSubject<VideoItem> = BehaviorSubject.create()

    override fun getItemByUid(uid: String): VideoItem? {
        return items[uid.toLowerCase()]
    }

    override fun getAllItems(): Map<String, VideoItem>{
        return items
    }

    override fun getChannelByUid(uid: String): Channel? {
        return channelsByUid[uid.toLowerCase()]
    }

    override fun getChannels(): List<Channel> {
        return allChannels
    }

    /**
     * Builds a new ArrayList on each call, so callers can change it without touching the cached
     * list. Returns null only when nothing was ever added for this channel id.
     */
    override fun getChannelsItems(channelId: String): ArrayList<VideoItem>? {
        return if (channelsItems.containsKey(channelId)) {
            ArrayList(channelsItems[channelId]!!)
        } else {
            null
        }
    }

    override fun getSeriesEpisodes(seriesUid: String): Array<Array<VideoItem>>? {
        return seriesEpisodesItems[seriesUid]?.map { it.toTypedArray() }?.toTypedArray()
    }

    override fun getSeriesExtras(seriesUid: String): List<VideoItem>? {
        return seriesExtras[seriesUid]
    }

    override fun getMovieExtras(movieUid: String): List<VideoItem>? {
        return moviesExtras[movieUid]
    }

    override fun getMoments(videoUid: String): List<Moment>? {
        return moments[videoUid]
    }

    override fun getChannelsByDirectoryId(directoryId: String): List<Channel>?{
        return directoryChannels[directoryId]
    }

    /**
     * Emits on every call, including re-puts of the same uid and each item added through
     * addChannelsItems.
     */
    override fun putItem(videoItem: VideoItem) {
        items[videoItem.uid.toLowerCase()] = videoItem
        putItemSubject.onNext(videoItem)
    }

    override fun putItem(channel: Channel) {
        channelsByUid[channel.channelId.toLowerCase()] = channel
    }

    override fun putChannels(channels: List<Channel>) {
        this.allChannels = channels
    }

    override fun putSeriesEpisodes(seriesUid: String, episodes: Array<Array<VideoItem>>) {
        this.seriesEpisodesItems[seriesUid] = episodes.map { it.toList() }.toList()
    }

    override fun putSeriesExtras(seriesUid: String, extras: List<VideoItem>) {
        this.seriesExtras[seriesUid] = extras
    }

    override fun putMovieExtras(movieUid: String, extras: List<VideoItem>) {
        this.moviesExtras[movieUid] = extras
    }

    override fun putDirectoryChannels(directoryId: String, channels: List<Channel>){
        this.directoryChannels[directoryId] = channels
    }

    override fun putMoments(videoUid: String, moments: List<Moment>) {
        this.moments[videoUid] = moments
        momentsChangedSubject.onNext(Pair(videoUid, moments))
    }

    /**
     * Appends instead of replacing and does not check for duplicates. Adding the same items twice
     * stores them twice in the channel list, while the per-uid map just overwrites them.
     */
    override fun addChannelsItems(channelId: String, items: ArrayList<out VideoItem>) {
        var channelItems = channelsItems[channelId]
        if (channelItems == null) {
            channelItems = mutableListOf()
        }
        channelItems.addAll(items)
        channelsItems[channelId] = channelItems

        items.forEach{
            putItem(it)
        }
    }

    override fun getPlaylistItems(playlistId: String): List<VideoItem>? = playlistItems[playlistId]

    override fun putPlaylistItems(playlistId: String, items: List<VideoItem>) {
        playlistItems[playlistId] = items
    }

    override fun onPutItem(): Observable<VideoItem> {
        return putItemSubject
    }

    /**
     * The defer reads the cache when a subscriber subscribes, not when onMoments is called. With
     * nothing cached, the stream carries only later changes for this video.
     */
    override fun onMoments(videoUid: String): Observable<List<Moment>> {
        return momentsChangedSubject
                .filter{it.first == videoUid}
                .map{it.second}
                // start with the cached moments so a new subscriber gets them right away
                .startWith(Observable.defer<List<Moment>> {
                    getMoments(videoUid)?.let { Observable.just(it) } ?: Observable.empty<List<Moment>>()
                })
    }

    /**
     * Works on a copy and stores it through putMoments, so subscribers are notified and the list
     * stored before is left unchanged.
     */
    override fun insertNewMoment(videoUid: String, newMoment: Moment) {
        val oldData = ArrayList<Moment>()
        oldData.addAll(moments.get(videoUid) ?: emptyList())

        var insertionIndex = -1
        // Finds the first moment with a strictly larger timeMarker. For an empty list the range
        // 0..-1 is empty, so the new moment is appended. For example, markers 10, 20, 30 plus a
        // new 20 give index 2, and the result is 10, 20, new 20, 30, which puts a tie after the
        // existing moment.
        for (index in 0..(oldData.size - 1)) {
            val moment = oldData.get(index)
            if (moment.timeMarker > newMoment.timeMarker) {
                insertionIndex = index
                break
            }
        }
        if (insertionIndex >= 0) {
            oldData.add(insertionIndex, newMoment)
        } else {
            oldData.add(newMoment)
        }
        putMoments(videoUid, oldData)
    }

}
