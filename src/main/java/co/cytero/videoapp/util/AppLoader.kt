/*
 * Routes a launch Intent to a screen. It reads contentType, ids and flags from the extras,
 * resolves the channel and content through the cache repository, and then calls exactly one
 * navigation method or onFailed on the Callback. Precedence is fixed: an epgId extra wins over
 * everything else, then a playlist, then the channel-based content types. After handling,
 * removeExtras is told which extras the path consumed; some onFailed paths remove none.
 */
package co.cytero.videoapp.util

import android.content.Intent
import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.LeftMenuItem
import co.cytero.core.api.model.SeriesVideoItem
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.DataProvider
import javax.inject.Inject

/**
 * The constructor injects cacheRepository from the application component, so the repository is
 * ready before handleOnStartAction can run.
 */
class AppLoader(val callback: Callback) {

    @Inject
    lateinit var cacheRepository: ICacheRepository

    /**
     * Used here only to read the consumer's left menu items during EPG lookup.
     */
    val mData: DataProvider = DataProvider.getInstance()

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    fun handleOnStartAction(intent: Intent) {

        var contentType = intent.getStringExtra("contentType")
        val videoId = intent.getStringExtra("videoId")
        val showDetails = intent.getBooleanExtra("show_details", false)
        val channelId = intent.getStringExtra("channelId")
        val epgId = intent.getStringExtra("epgId")
        var channel: Channel? = null

        var episode: VideoItem? = null
        var series: SeriesVideoItem? = null
        var videoItem: VideoItem? = null
        // A "video" link opens the channel it belongs to
        var channelVideo: VideoItem? = null
        var channelEvent: VideoItem? = null
        var playListUid: String? = null
        var epgChannelUid: String? = null
        // For "playlist" and "epg", the channelId extra holds a playlist or EPG channel uid
        // instead of a channel uid. The six content types resolve it to a cached Channel instead.
        when (contentType) {
            "playlist" -> {
                playListUid = intent.getStringExtra("channelId")
            }
            "epg" -> {
                epgChannelUid = intent.getStringExtra("channelId")
            }
            "episode",
            "series",
            "live",
            "movie",
            "video",
            "channel" -> {
                channel = if (channelId != null) cacheRepository.getChannelByUid(channelId) else null
            }
        }
        // Each resolved item is kept only if its channel ids contain the resolved channel's id. If
        // no channel was found, channel?.channelId is null and the check almost always drops the
        // item.
        when (contentType) {
            "episode" -> {
                episode = if (videoId != null) cacheRepository.getItemByUid(videoId) else null
                if (episode != null) {
                    if (episode.channels?.contains(channel?.channelId) != true) episode = null
                }
            }
            "movie" -> {
                videoItem = if (videoId != null) cacheRepository.getItemByUid(videoId) else null
                if (videoItem != null) {
                    if (videoItem.channels?.contains(channel?.channelId) != true) videoItem = null
                }
            }
            "live" -> {
                channelEvent = if (videoId != null) cacheRepository.getItemByUid(videoId) else null
                if (channelEvent != null) {
                    if (channelEvent.channels?.contains(channel?.channelId) != true) channelEvent =
                        null
                }
            }
            "series" -> {
                val seriesId = intent.getStringExtra("seriesId")
                // The cast turns any cached item that is not a SeriesVideoItem into null.
                series = seriesId?.let { cacheRepository.getItemByUid(it) }
                    .let { it as? SeriesVideoItem }
                if (series != null) {
                    // Like the other types, the series is kept only if listed under the channel.
                    if (series.channelItemIds?.contains(channel?.channelId) != true) series = null
                }
            }
            "video" -> {
                // A matching video sets channelVideo, which later leads to selectChannel, not to
                // playback of the item.
                val localVideoItem = videoId?.let { cacheRepository.getItemByUid(it) }
                if (localVideoItem != null) {
                    if (localVideoItem.channels?.contains(channel?.channelId) == true) channelVideo =
                        localVideoItem
                }
            }
        }
        // The EPG target is searched across all left menu items of type "epg". The index of the
        // matching tab within that item is what selectEpg receives.
        if (epgId != null) {
            val leftMenuItemsArray = mData.consumer.leftMenuItems
            for (leftMenuItem in leftMenuItemsArray) {
                if ("epg" == leftMenuItem.type) {
                    for (i in leftMenuItem.tabs.indices) {
                        val category = leftMenuItem.tabs[i]
                        if (category.id == epgId) {
                            callback.selectEpg(leftMenuItem, i, epgId, epgChannelUid)
                            callback.removeExtras("epgId", "channelId")
                            return
                        }
                    }
                }
            }
            // No tab matched epgId, so the EPG extras are cleared and handling stops.
            callback.onFailed()
            callback.removeExtras("epgId", "channelId")
            return
        }
        if (playListUid != null) {
            val playlistItems: List<VideoItem>? =
                cacheRepository.getPlaylistItems(playListUid)
            if (playlistItems != null) {
                // Ad entries are skipped. For example, the list [ad, A, B] with videoId B gives
                // start position 2, and a missing videoId gives -1, which leads to onFailed.
                val startPosition = playlistItems
                    .indexOfFirst { !it.isAds && it.uid == videoId }
                if (startPosition >= 0) {
                    callback.onPlaylistSelected(playListUid, startPosition)
                } else {
                    callback.onFailed()
                }
            } else {
                callback.onFailed()
            }
            // The playlist path clears its extras whether or not it succeeded.
            callback.removeExtras("contentType",
                "channelId", "videoId")
        } else {
            // Only the variable belonging to the current contentType can be non-null, so this
            // chain dispatches on type. A missing channel fails every channel-based type and
            // removes no extras.
            if (channel == null) {
                callback.onFailed()
            } else {
                if (channelVideo != null) {
                    callback.selectChannel(channel)
                } else if (videoItem != null) {
                    // The show_details flag chooses the details screen over direct playback; it
                    // defaults to false when absent.
                    if (showDetails) {
                        callback.openMovieOrSeriesDetails(
                            videoItem,
                            channel
                        )
                    } else {
                        callback.selectMovie(videoItem, channel)
                    }
                    callback.removeExtras("videoId")
                } else if (episode != null) {
                    // The episode's series is looked up in the cache, then its episode arrays are
                    // searched for the one containing this episode, together with the episode's
                    // index in it.
                    val seriesId = episode.episodeData?.seriesUid
                    val episodeSeries = if (seriesId != null) cacheRepository.getItemByUid(seriesId) else null
                    if (episodeSeries != null) {
                        var p = 0
                        var i: Int
                        var j: Int
                        var episodeList: Array<VideoItem>? = null
                        val episodes = episodeSeries.uid?.let { cacheRepository.getSeriesEpisodes(it) }
                        if (episodes != null) {
                            // The labelled break leaves both loops at the first match. For
                            // example, an episode at index 3 of the second array gives episodeList
                            // as that array and p equal to 3.
                            out@ for (element in episodes) {
                                i = 0
                                j = element.size
                                while (i < j) {
                                    if (element[i].uid == episode.uid) {
                                        episodeList = element
                                        p = i
                                        break@out
                                    }
                                    ++i
                                }
                            }

                            if (episodeList != null) {
                                // Attaches the resolved channel to the series item before it is
                                // handed to selectEpisode.
                                episodeSeries.channel = channel
                                callback.selectEpisode(episodeList, p, episodeSeries)
                            } else {
                                callback.onFailed()
                            }
                        } else {
                            callback.onFailed()
                        }
                    } else {
                        callback.onFailed()
                    }

                    callback.removeExtras("videoId")
                } else if (series != null) {
                    callback.openMovieOrSeriesDetails(series, channel)
                    callback.removeExtras("seriesId")
                } else if (channelEvent != null) {
                    callback.selectLiveEvent(
                        channel,
                        channelEvent,
                        intent.getStringExtra("privateChatId")
                    )
                    callback.removeExtras("videoId")
                } else if ("channel" == contentType) {
                    callback.openChannelDetails(channel.channelId)
                } else {
                    callback.onFailed()
                }
                // Runs on every path where a channel was resolved, after the specific extras
                // above.
                callback.removeExtras("contentType", "channelId")
            }
        }
    }

    /**
     * Receives the outcome of handleOnStartAction: one navigation call or onFailed, together with
     * removeExtras calls naming the extras that path handled.
     */
    interface Callback {
        fun selectLiveEvent(channel: Channel, video: VideoItem?, privateChatId: String?)
        fun selectChannel(channel: Channel)
        fun selectMovie(videoItem: VideoItem, channel: Channel)
        fun selectEpisode(videoItemsArray: Array<VideoItem>, index: Int, seriesByEpisode: VideoItem)
        fun openMovieOrSeriesDetails(videoItem: VideoItem, channel: Channel)
        fun openChannelDetails(channelId: String)
        /**
         * The i argument is the tab index inside leftMenuItem whose id equals epgUid.
         */
        fun selectEpg(leftMenuItem: LeftMenuItem, i: Int, epgUid: String, epgChannelUid: String?)
        fun onPlaylistSelected(playlistId: String, startPosition: Int)
        fun removeExtras(vararg keys: String)
        fun onFailed()
    }
}
