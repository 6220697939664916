/*
 * Maps screens and events onto a category/action/label/value hit and hands it to the subclass's
 * track method, so subclasses only decide how a hit is sent. Screens become category "page" with
 * the screen's action; EPG, share, watch and playback events each get a fixed category, and any
 * other event is dropped.
 */
package co.cytero.core.analytics.core.tracker

import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.Screen

abstract class BaseGoogleTracker : Tracker {

    abstract fun track(category: String, action: String, label: String? = null, value : Long?  = null)

    override fun trackScreen(screen: Screen) {
        track("page", screen.toAction())
    }

    override fun trackEvent(event: Event) {
        when (event) {
            is Event.EpgChannelSkipped -> {
                track("LiveGuideChannelSkip", event.channelId, event.channelName)
            }
            is Event.EpgChannelWatched -> {
                track("LiveGuideChannelWatch", event.channelId, event.channelName, event.duration)
            }
            is Event.Video.Share -> {
                // The category is built from the share type's value, so a type value of "X" yields
                // the category "XShare".
                trackVideoEvent("${event.type.value}Share", event.videoInfo)
            }
            is Event.Video.VideoWatched -> {
                trackVideoEvent("VideoWatch", event.videoInfo, event.duration)
            }
            is Event.Video.LiveEventWatched -> {
                // Live events use the same "VideoWatch" category as on-demand videos, so these
                // hits do not tell the two apart.
                trackVideoEvent("VideoWatch", event.videoInfo, event.duration)
            }
            is Event.Video.Playback.Skipped -> {
                trackVideoEvent("VideoSkip", event.videoInfo)
            }
            is Event.Video.Playback.Loaded -> {
                trackVideoEvent("VideoLoad", event.videoInfo, event.preparing)
            }
            is Event.Video.Playback.AdRequested -> {
                trackVideoEvent("AdLoad", event.videoInfo)
            }
            is Event.Video.Playback.AdPlayingStarted -> {
                trackVideoEvent("AdImpression", event.videoInfo)
            }
            is Event.Video.Playback.Failed -> {
                trackVideoEvent("VideoFailed", event.videoInfo)
            }
            else -> {}
        }
    }

    /**
     * Action is "groupId/itemId" and label is "groupName - itemTitle"; for group 12, item 34,
     * group name "News" and title "Intro" this gives action "12/34" and label "News - Intro".
     */
    private fun trackVideoEvent(category: String, info: Event.Video.VideoInfo, value: Long? = null){
        track(category, info.videoGroupId + "/" + info.videoItemId, "${info.videoGroupName} - ${info.videoItemTitle}", value)
    }
}
