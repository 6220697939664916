/*
 * Builds shareable links for the playing video by filling string-resource format patterns with the
 * base domain and the ids of the video's channel and item. getShareUrl picks one pattern per kind
 * of PlayingVideoEntity. getShareUrlPrivateChat builds a live-event link that also carries a
 * secret chat key. The argument order in each call must match the argument positions used in its
 * resource pattern.
 */
package co.cytero.core.data.video

import co.cytero.core.data.chat.SecretChatKey
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.platform.StringResources
import co.cytero.videoapp.R

interface ShareUrlProvider {

    fun getShareUrl(playingVideoEntity: PlayingVideoEntity): String

    fun getShareUrlPrivateChat(
            playingVideoEntity: PlayingVideoEntity.LiveEvent,
            secretKey: SecretChatKey
    ): String

    /**
     * baseDomain is always the first format argument, in every pattern.
     */
    class Impl(
            private val resources: StringResources,
            private val baseDomain: String
    ) : ShareUrlProvider {

        override fun getShareUrl(playingVideoEntity: PlayingVideoEntity): String {
            // As a when expression with no else branch, it must cover every PlayingVideoEntity
            // subtype, so adding a subtype stops compilation until it gets a branch here.
            return when (playingVideoEntity) {
                is PlayingVideoEntity.Episode -> {

                    // Episodes are the only kind that pass a series id, as the third argument
                    // between the channel and video ids.
                    resources.getString(
                            R.string.share_play_episode_url_format,
                            baseDomain,
                            playingVideoEntity.channel.id.value,
                            playingVideoEntity.series.id.value,
                            playingVideoEntity.video.id.id
                    )
                }
                is PlayingVideoEntity.LiveEvent -> {
                    resources.getString(
                            R.string.share_play_live_event_url_format,
                            baseDomain,
                            playingVideoEntity.channel.id.value,
                            playingVideoEntity.video.id.id
                    )
                }
                is PlayingVideoEntity.Movie -> {
                    resources.getString(
                            R.string.share_play_movie_url_format,
                            baseDomain,
                            playingVideoEntity.channel.id.value,
                            playingVideoEntity.video.id.id
                    )
                }
                is PlayingVideoEntity.Video -> {
                    resources.getString(
                            R.string.share_play_video_url_format,
                            baseDomain,
                            playingVideoEntity.channel.id.value,
                            playingVideoEntity.video.id.id
                    )
                }
                is PlayingVideoEntity.PlaylistItem -> {
                    resources.getString(
                            R.string.share_play_playlist_video_url_format,
                            baseDomain,
                            playingVideoEntity.channel.id.value,
                            playingVideoEntity.video.id.id
                    )
                }
            }
        }

        override fun getShareUrlPrivateChat(
                playingVideoEntity: PlayingVideoEntity.LiveEvent,
                secretKey: SecretChatKey
        ): String {
            // The secret key value is the fourth argument, after domain, channel id and video id.
            // The parameter type limits private-chat sharing to live events.
            return resources.getString(
                    R.string.share_play_live_event_private_chat_url_format,
                    baseDomain,
                    playingVideoEntity.channel.id.value,
                    playingVideoEntity.video.id.id,
                    secretKey.value,
            )
        }
    }
}
