/*
 * Maps a video item or a live channel to notification fields. Video items get a thumbnail sized to
 * the screen width and branch on their type string. Live channels use the current programme and
 * the channel name. Every result uses the background playback channel name resource.
 */
package co.cytero.videoapp.playback.audio

import co.cytero.core.api.model.LiveChannel
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.util.ScreenUtil

class NotificationInfoFactory {
    fun create(videoItem: VideoItem): NotificationInfo {
        val thumbnailUrl = videoItem.thumbnail?.getUrl(ScreenUtil.getScreenWidth(CyteroApplication.getInstance()))

        // For "liveEvent", the item title becomes the subtitle and no progress is shown. For
        // "epg", the item title is the title and the channel title is the subtitle. Any other
        // value shows the item title as the subtitle with a progress bar.
        when (videoItem.videoType) {
            "liveEvent" -> return NotificationInfo(null, videoItem.title, thumbnailUrl, false, R.string.background_playback)
            "epg" -> return NotificationInfo(videoItem.title, videoItem.channel?.title, thumbnailUrl, false, R.string.background_playback)
            else -> return NotificationInfo(null, videoItem.title, thumbnailUrl, true, R.string.background_playback)
        }
    }

    fun create(liveChannel: LiveChannel): NotificationInfo {
        return NotificationInfo(liveChannel.currentProgramName, liveChannel.name, liveChannel.thumbnails.get(),
                false, R.string.background_playback)
    }
}
