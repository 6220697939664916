/*
 * Describes what to play as a parcelable value: an explicit list of videos with a start index, a
 * channel with an optional start video, or a playlist with a start position. Companion factories
 * turn API models (VideoItem, Channel, Playlist) into the data-layer entities these cases hold, so
 * callers never build entities directly. Each Videos factory copies uid, title, description and
 * thumbnail into a VideoInfoEntity and the channel's channelId and title into a ChannelInfoEntity.
 * The factories differ mainly in which PlayingVideoEntity subtype wraps these entities, and a null
 * video title becomes an empty string.
 */
package co.cytero.videoapp.ui.viewmodel.playback

import android.os.Parcelable
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.chat.SecretChatKey
import co.cytero.core.data.entity.ChannelId
import co.cytero.core.data.entity.ChannelInfoEntity
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.entity.PlaylistId
import co.cytero.core.data.entity.PlaylistInfoEntity
import co.cytero.core.data.entity.SeriesId
import co.cytero.core.data.entity.SeriesInfoEntity
import co.cytero.core.data.entity.VideoId
import co.cytero.core.data.entity.VideoInfoEntity
import kotlinx.android.parcel.Parcelize

/**
 * Sealed, so code receiving the args can branch exhaustively over Videos, Channel and Playlist.
 * Parcelable, so the value can travel in a Bundle or Intent.
 */
sealed class PlaybackArgs : Parcelable {

    /**
     * position is the index into videos where playback starts; nothing here checks it against the
     * list size.
     */
    @Parcelize
    data class Videos(
        val videos: List<PlayingVideoEntity>,
        val position: Int
    ) : PlaybackArgs()

    /**
     * A null startVideoId means no particular start video was given.
     */
    @Parcelize
    data class Channel(
        val channel: ChannelInfoEntity,
        val startVideoId: VideoId?
    ) : PlaybackArgs()

    @Parcelize
    data class Playlist(
        val playlist: PlaylistInfoEntity,
        val startPosition: Int
    ) : PlaybackArgs()

    companion object {

        /**
         * Maps every item to a PlayingVideoEntity.Video, all sharing the same channel. List order
         * and position pass through unchanged, so three items with position 2 start on the third.
         */
        @JvmStatic
        fun createVideo(
            videos: List<VideoItem>,
            position: Int,
            channel: co.cytero.core.api.model.Channel
        ): Videos = Videos(videos.map {
            PlayingVideoEntity.Video(
                VideoInfoEntity(
                    VideoId(it.uid),
                    it.title ?: "",
                    it.description,
                    it.thumbnail
                ),
                ChannelInfoEntity(
                    ChannelId(channel.channelId),
                    channel.title
                )
            )
        }, position)

        /**
         * Builds a one-entry list holding the video and starts at index 0, so playback
         * begins on that video.
         */
        @JvmStatic
        fun createVideo(
            video: VideoItem,
            channel: co.cytero.core.api.model.Channel
        ): Videos = createVideo(listOf(video), 0, channel)

        /**
         * Always yields a single Movie entry at index 0.
         */
        @JvmStatic
        fun createMovie(
            video: VideoItem,
            channel: co.cytero.core.api.model.Channel
        ): Videos = Videos(
            listOf(
                PlayingVideoEntity.Movie(
                    VideoInfoEntity(
                        VideoId(video.uid),
                        video.title ?: "",
                        video.description,
                        video.thumbnail
                    ),
                    ChannelInfoEntity(
                        ChannelId(channel.channelId),
                        channel.title
                    )
                )
            ), 0
        )

        @JvmStatic
        @JvmOverloads
        fun createLiveEvent(
            video: VideoItem,
            channel: co.cytero.core.api.model.Channel,
            privateChatId: String? = null
        ): Videos = createLiveEventInternal(
            listOf(video to privateChatId),
            0,
            channel
        )

        // Each video is paired with an optional private chat id used as its secret chat key.
        private fun createLiveEventInternal(
            videos: List<Pair<VideoItem, String?>>,
            position: Int,
            channel: co.cytero.core.api.model.Channel
        ): Videos = Videos(videos.map { (video, privateChatId) ->
            PlayingVideoEntity.LiveEvent(
                VideoInfoEntity(
                    VideoId(video.uid),
                    video.title ?: "",
                    video.description,
                    video.thumbnail
                ),
                ChannelInfoEntity(
                    ChannelId(channel.channelId),
                    channel.title
                ),
                privateChatId?.let { SecretChatKey(it) }
            )
        }, position)

        /**
         * Unlike the single-video overload, this one sets no secret chat key on any entry.
         */
        @JvmStatic
        fun createLiveEvent(
            videos: List<VideoItem>,
            position: Int,
            channel: co.cytero.core.api.model.Channel
        ): Videos = Videos(videos.map {
            PlayingVideoEntity.LiveEvent(
                VideoInfoEntity(
                    VideoId(it.uid),
                    it.title ?: "",
                    it.description,
                    it.thumbnail
                ),
                ChannelInfoEntity(
                    ChannelId(channel.channelId),
                    channel.title
                ),
                null
            )
        }, position)

        /**
         * Every episode gets the same SeriesInfoEntity, built from the series item's uid and
         * title, where a null title again becomes an empty string.
         */
        @JvmStatic
        fun createEpisode(
            videos: List<VideoItem>,
            position: Int,
            channel: co.cytero.core.api.model.Channel,
            series: VideoItem
        ): Videos = Videos(videos.map {
            PlayingVideoEntity.Episode(
                VideoInfoEntity(
                    VideoId(it.uid),
                    it.title ?: "",
                    it.description,
                    it.thumbnail
                ),
                SeriesInfoEntity(
                    SeriesId(series.uid),
                    series.title ?: ""
                ),
                ChannelInfoEntity(
                    ChannelId(channel.channelId),
                    channel.title
                )
            )
        }, position)

        /**
         * The channel id here comes from channel.code, whereas the Videos factories use
         * channel.channelId. A null startVideoId stays null; otherwise it is wrapped in a VideoId.
         */
        @JvmStatic
        fun createChannel(
            channel: co.cytero.core.api.model.Channel,
            startVideoId: String?
        ): Channel = Channel(
            ChannelInfoEntity(
                ChannelId(channel.code),
                channel.title
            ),
            startVideoId?.let(::VideoId)
        )

        /**
         * playlist.uid!! throws a NullPointerException when the API playlist has no uid. The start
         * position is fixed at 0.
         */
        @JvmStatic
        fun createPlaylist(playlist: co.cytero.core.api.model.Playlist): Playlist =
            Playlist(
                PlaylistInfoEntity(
                    PlaylistId(playlist.uid!!), playlist.title
                ),
                0
            )

        /**
         * Only the id is known here, so the playlist title is left empty, and startPosition passes
         * through unchanged.
         */
        @JvmStatic
        fun createPlaylist(
            playlistId: String,
            startPosition: Int
        ): PlaybackArgs.Playlist = PlaybackArgs.Playlist(
            PlaylistInfoEntity(PlaylistId(playlistId), ""),
            startPosition
        )

    }

}
