/*
 * Tracks whether playback is visible and which video is current. It sends a playback analytics
 * event when either value changes while visibility is true. Setters skip values that are equal to
 * the current ones, so repeated assignments send no duplicate events.
 */
package co.cytero.core.util

import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem

class PlaybackInfoState {
    var visibility: Boolean = false
        set(value) {
            // The event fires only on a real change, so setting the same value twice sends one
            // event at most.
            if(field != value) {
                field = value
                onStateChanged()
            }
        }

    /**
     * A new value counts as the same when both the item uid and the group baseId match. Two nulls
     * also match, so setting null when the value is already null does nothing.
     */
    var videoInfo: VideoInfo? = null
        set(value) {
            //Return if uid of video item and base id of video group are the same.
            if(field?.videoItem?.uid.equals(value?.videoItem?.uid) &&
                field?.videoGroup?.baseId.equals(value?.videoGroup?.baseId)) return

            field = value
            onStateChanged()
        }

    private fun onStateChanged(){
        // Changes made while hidden send nothing; turning visibility on later sends the event for
        // the video that is current then.
        if(visibility){
            //Send Analytics
            videoInfo?.let { AnalyticsHelper.sendPlaybackEvent(it) }
        }
    }

    /**
     * Visibility is cleared first, so dropping the video sends no event.
     */
    fun clearVideoInfo(){
        visibility = false
        videoInfo = null
    }

    data class VideoInfo(
        val videoItem: VideoItem,
        val videoGroup: VideoGroup,
        val series: VideoItem?
    )

}
