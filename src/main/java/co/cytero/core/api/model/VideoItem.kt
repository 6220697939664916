/*
 * Represents one playable or listable entry, either filled in by Gson from JSON fields or built by
 * the companion factories from playlist items, series data and search hits for videos, series and
 * moments. Most flags come from the free-form videoType string, and thumbnails are derived from
 * the private poster and background fields. Playback state lives in url, urlType and drmConfig:
 * setUrl fills it and clearUrl resets it. copyInfo lets a placeholder, such as one from
 * fromPlaylistItem, take over the details of a fully loaded item.
 */
package co.cytero.core.api.model

import android.text.TextUtils

import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int_
import co.cytero.core.api.model.util.string
import co.cytero.core.data.video.UrlData

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

import kotlin.jvm.JvmStatic

open class VideoItem : Serializable, ImaVideoItem {
    companion object {
        @JvmStatic
        fun fromPlaylistItem(item: PlaylistItem): VideoItem {
            // The placeholder's uid and source both come from the playlist id, and its title is
            // empty, so needInfo() returns true unless the item is an ad.
            val videoItem = VideoItem()
            videoItem.source = VideoSource(item.id)
            videoItem.title = ""
            videoItem.uid = item.id
            if (item.isAds()) {
                videoItem.adsItem = item
            }
            return videoItem
        }

        @JvmStatic
        fun fromSeries(movieData: MovieData): VideoItem {
            // Returns the SeriesVideoItem subclass with hasSeries set but no source, so guid would
            // throw on it.
            val item = SeriesVideoItem()
            item.channelItemIds = movieData.channelIds
            item.uid = movieData.uid
            item.title = movieData.title
            item.description = movieData.description
            item.movieData = movieData
            item.hasSeries = true
            return item
        }

        fun fromVideoSearchResult(gson: Gson, obj: JsonObject): VideoItem {
            // Fields are read from the hit's _source object, and the hit's _id string then
            // replaces whatever source Gson produced.
            val item = gson.fromJson(obj.get("_source"), VideoItem::class.java)
            item.source = VideoSource.fromJsonString(gson, obj.string("_id"))
            return item
        }

        fun fromSeriesSearchResult(gson: Gson, obj: JsonObject): VideoItem? {
            // A hit without _source yields null rather than an empty item.
            val source = obj.child("_source") ?: return null
            val series = gson.fromJson(source, SearchSeries::class.java)
            val item = VideoItem()
            item.id = obj.string("_id")
            item.uid = series.seriesUid
            item.title = series.seriesTitle
            item.description = series.seriesDescription
            // The first two arguments are positional and come from the series background and
            // poster, in that order.
            item.movieData = MovieData(
                series.seriesBackground,
                series.poster,
                genres = series.genres,
                mpaa = series.mpaa,
                extras = series.extras,
                creators = series.creators,
                directors = series.directors,
                cast = series.cast,
                seasons = series.seasons,
                uid = series.seriesUid,
                title = series.seriesTitle,
                description = series.seriesDescription
            )
            item.hasSeries = true
            // The type is set here explicitly, so isSeries is true on the result even though it is
            // a plain VideoItem.
            item.videoType = "series"
            return item
        }

        fun fromMomentSearchResult(gson: Gson, obj: JsonObject): VideoItem? {
            // The moment's video is the first inner hit
            val videoHit = obj.child("inner_hits")
                ?.child("cytero.videos")
                ?.child("hits")
                ?.array("hits")
                ?.firstOrNull()
                ?.asJsonObject
            val momentSource = obj.child("_source")
            // Both the inner video hit and the moment's own _source are required; if either is
            // missing the result is null.
            if (videoHit != null && momentSource != null) {
                val item = gson.fromJson(videoHit.child("_source"), VideoItem::class.java)
                // The source comes from the moment's videoId, not from the inner hit.
                item.source = gson.fromJson(momentSource.child("videoId"), VideoSource::class.java)
                // Stored in seconds; timeMarkerMs converts it, so 90 becomes 90000.
                item.timeMarker = momentSource.int_("timemarker")
                item.tag = momentSource.string("tag")
                return item
            }
            return null
        }

        data class SearchSeries(
            val seriesUid: String,
            val seriesTitle: String?,
            val seriesDescription: String?,
            val mpaa: String?,
            val poster: String? = null,
            val seriesBackground: String? = null,
            val genres: Array<String>? = null,
            val extras: Array<String>? = null,
            val creators: Array<String>? = null,
            val directors: Array<String>? = null,
            val cast: Array<String>? = null,
            val seasons: Array<SeriesSeason>? = null
        )
    }

    @SerializedName("uid")
    var uid: String = ""

    @SerializedName("id")
    var id: String? = null

    @SerializedName("accessType")
    var accessType: String? = null

    @SerializedName("videoCategory")
    var videoCategory: VideoCategory? = null

    @SerializedName("type")
    var videoType: String? = null

    /**
     * This has no annotation, so Gson matches it by the field name timeMarker.
     */
    var timeMarker = 0

    /**
     * Gson reads this from the JSON key _id, which is the same key the search factories parse
     * themselves.
     */
    @SerializedName("_id")
    open var source: VideoSource? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("metadata")
    var metadata: VideoMetadata? = null
    var duration: Long = 0

    @SerializedName("contentDetails")
    var mContentDetails: VideoContentDetails? = null

    @SerializedName("liveEvent")
    var liveEvent: LiveEvent? = null

    @SerializedName("seriesData")
    var seriesData: SeriesData? = null

    /**
     * not always exists
     */
    @SerializedName("series")
    var episodeData: EpisodeData? = null

    @SerializedName("movieData")
    var movieData: MovieData? = null

    @SerializedName("description")
    var description: String? = null

    var isLockIconVisible = false
    var url: String? = null
    var urlType: String? = null
    var drmConfig: UrlData.DrmConfig? = null
    var channel: Channel? = null

    @SerializedName("channels")
    var channels: Array<String>? = null
    var paidAccess = false

    @SerializedName("freeToWatch")
    var freeToWatch = false
    var hasSeries = false

    /**
     * Only set by fromPlaylistItem for ad entries; isAds and needInfo depend on it being non-null.
     */
    var adsItem: PlaylistItem? = null

    @SerializedName("ads")
    var adsConfig: VideoItemAdsConfig? = null

    val isVODLiveEvent: Boolean
        get() = liveEvent != null && liveEvent!!.isVOD()

    val isLiveEventStarted: Boolean
        get() = liveEvent != null && liveEvent!!.isEventStarted()

    val isLiveEventEnded: Boolean
        get() = liveEvent != null && liveEvent!!.isEventEnded

    open val creationDate: Date?
        get() = if (metadata == null) null else metadata!!.creationDate

    @SerializedName("poster")
    private var innerPoster: String? = null

    @SerializedName("proxyPoster")
    private var innerProxyPoster: String? = null

    @SerializedName("background")
    private var innerBackground: String? = null

    var tag: String? = null

    val isMoment: Boolean
        get() = !TextUtils.isEmpty(tag)

    // Paid videos and videos without a source are not counted for ads
    override val isAdsCompatible: Boolean
        get() = !paidAccess && if (source != null) {
            true
        } else {
            FirebaseCrashlytics.getInstance().recordException(RuntimeException("isCountForAds() VideoItem.source is empty. Uid: $uid type: $videoType"))
            false
        }

    override val itemAdsConfig: VideoItemAdsConfig?
        get() = adsConfig

    override val itemVideoType: String?
        get() = videoType

    val timeMarkerMs: Int
        get() = timeMarker * 1000

    override val categoryName: String?
        get() = if (videoCategory == null) null else videoCategory!!.name

    val guid: String
        get() = source!!.uid

    val thumbnail: Thumbnail?
        get() = if (metadata == null) null else metadata!!.thumbnail

    val isAds: Boolean
        get() = adsItem != null

    val moviePoster: Thumbnail?
        get() {
            val poster = if (movieData == null) null else movieData!!.poster
            // Falls back to the metadata thumbnail when movieData or its poster is absent.
            return poster ?: thumbnail
        }

    val poster: Thumbnail?
        get() = if (innerProxyPoster != null) {
            Thumbnail.Scalable(innerProxyPoster!!)
        } else if (innerPoster != null) {
            Thumbnail.Fixed(innerPoster!!)
        } else {
            null
        }

    val background: Thumbnail?
        get() = if (innerBackground != null) {
            Thumbnail.Fixed(innerBackground!!)
        } else {
            null
        }

    val movieBackground: Thumbnail?
        get() = if (movieData == null) null else movieData!!.background

    fun getFirstChannel(): Channel? {
        return if (channels == null || channels!!.size == 0) {
            null
        } else {
            // The first channel string is passed as both of the first two arguments. The third
            // maps "movie" to "movies", keeps "series", and maps any other type, including null,
            // to "any".
            Channel(channels!![0], channels!![0], when (videoType) {
                "movie" -> "movies"
                "series" -> "series"
                else -> "any"
            })
        }
    }

    fun needInfo(): Boolean {
        // Ads never need info. Other items need it when the title is null or empty.
        return !isAds && TextUtils.isEmpty(title)
    }

    override val itemsUid: String? get() {
        return uid
    }

    override val sourceUid: String? get() {
        return source?.uid
    }

    override val itemsTitle: String? get() {
        return title
    }

    override val itemsDescription: String? get() {
        return description
    }

    override val itemsAdsItem: AdsItem? get() {
        return adsItem as AdsItem?
    }

    override val itemsDuration: Long get() {
        return duration
    }

    fun isVideo(): Boolean {
        return videoType == "video"
    }

    val isTrailer: Boolean
        get() = videoType == "trailer"

    val isMovie: Boolean
        get() = videoType == "movie"

    val isLiveEvent: Boolean
        get() = videoType == "liveEvent"

    open val isSeries: Boolean
        get() = videoType == "series"

    val isEpisode: Boolean
        get() = videoType == "episode"

    override val seriesUid: String? get() {
        return if (episodeData == null) {
            null
        } else {
            episodeData!!.seriesUid
        }
    }

    fun hasSeries(): Boolean {
        return hasSeries
    }

    fun copyInfo(video: VideoItem) {
        // uid, videoType, tag, timeMarker, adsItem, the url state and the poster fields are left
        // unchanged, so a placeholder keeps its identity and ad link.
        id = video.id
        source = video.source
        title = video.title
        metadata = video.metadata
        duration = video.duration
        mContentDetails = video.mContentDetails
        description = video.description
        channels = video.channels
        movieData = video.movieData
        hasSeries = video.hasSeries
    }

    fun setUrl(url: String?, urlType: String? = null) {
        this.url = url
        this.urlType = urlType
    }

    fun clearUrl() {
        setUrl(null, null)
        // setUrl alone leaves drmConfig untouched; only clearUrl resets it as well.
        drmConfig = null
    }

    override fun toString(): String {
        return "Video [title=" + title + ", is movie=" + isMovie + ", url=" + url + "]"
    }

    /**
     * Finds the season holding the episode with [episodeUid] and the episode's position in it.
     *
     * @param allEpisodes     or null
     * @param episodeUid      can be null; then the first episode of the first season is returned
     * @param nextEpisode     if true, the episode following [episodeUid] is returned instead
     * @return Pair<Episodes, position>, or null if nothing matched
     */
    fun getSeasonWithPositionByProgress(
        allEpisodes: Array<Array<VideoItem>>?,
        episodeUid: String? = null,
        nextEpisode: Boolean = false
    ): Pair<Array<VideoItem>, Int>? {
        // Returns null when allEpisodes is null, when episodeUid matches no episode, or when
        // nextEpisode is set and the match is the very last episode.
        if (null == allEpisodes) return null
        // Set to 1 once the episode has been matched. From then on every item falls through to the
        // else branch, which returns the item that follows the match.
        var userHasSeason = 0
        for (episodes in allEpisodes) {
            for (position in episodes.indices) {
                val item = episodes[position]

                // With a null episodeUid the else branch fires on the first item it meets, giving
                // position 0 of the first non-empty season.
                if (episodeUid != null && userHasSeason == 0) {
                    if (episodeUid == item.uid) {
                        if (!nextEpisode) {
                            return Pair(episodes, position)
                        }

                        // The next episode may lie in a later season. For seasons [[a,b],[c]], uid
                        // "b" with nextEpisode true returns ([c], 0).
                        userHasSeason = 1
                    }
                } else {
                    return Pair(episodes, position)
                }
            }
        }


        return null
    }
}
