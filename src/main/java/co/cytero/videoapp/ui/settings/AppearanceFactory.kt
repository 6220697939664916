/*
 * Builds the list-item views and view holders for discovery channels according to the current
 * appearance. The appearance is read once through AppearanceConfig.get() when this object is first
 * used and kept for the life of the process, so later changes in AppSettings do not affect views
 * built here. createMovieView and createVideoView inflate a layout and size it from the config.
 * createVideoHolder picks the holder class that matches that layout, and bindBlazeViewHolder fills
 * a Blaze holder's extra-info text, group text and live indicator from a VideoItem.
 */
package co.cytero.videoapp.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.adapter.listadapter.BaseVideoViewHolder
import co.cytero.videoapp.ui.fragment.discover.BlazeVideoViewHolder
import co.cytero.videoapp.ui.fragment.discover.InnerDiscoveryCallbacks
import co.cytero.videoapp.ui.fragment.discover.VideoViewHolder
import co.cytero.videoapp.util.FormatUtil
import java.util.Locale

object AppearanceFactory {

    private val config: AppearanceConfig

    init {
        config = AppearanceConfig.get()
    }

    @JvmStatic
    fun createMovieView(channel: Channel, parent: ViewGroup): View {
        // Because a parent is passed with attachToRoot false, the inflated view gets layoutParams
        // generated by the parent, and the next lines overwrite their width and height with pixel
        // values.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_movie, parent, false)
        view.layoutParams.width = config.moviesWidthPx
        // The height depends on the channel's contentType, so items in different channel types get
        // different heights.
        view.layoutParams.height = config.getChannelHeightPx(channel)
        return view
    }

    @JvmStatic
    fun createVideoView(channel: Channel, parent: ViewGroup): View {
        val layoutId: Int
        // Blaze gets its own thumbnail layout; every other appearance uses the Cytero one.
        if (config == AppearanceConfig.BLAZE) {
            layoutId = R.layout.item_video_thumb_blaze
        } else {
            layoutId = R.layout.item_video_thumb_cytero
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        view.layoutParams.width = config.videoWidthPx
        view.layoutParams.height = config.getChannelHeightPx(channel)
        return view
    }

    @JvmStatic
    fun createVideoHolder(
        itemView: View,
        channel: Channel,
        discoveryCallbacks: InnerDiscoveryCallbacks,
        showVideoInfo: Boolean
    ): VideoViewHolder {
        // This choice must match the layout picked in createVideoView for the same config; both
        // methods branch on BLAZE.
        return if (config == AppearanceConfig.BLAZE) {
            BlazeVideoViewHolder(itemView, channel, discoveryCallbacks, showVideoInfo)
        } else {
            VideoViewHolder(itemView, channel, discoveryCallbacks, showVideoInfo)
        }
    }

    @JvmStatic
    fun bindBlazeViewHolder(baseHolder: BaseVideoViewHolder, item: VideoItem) {
            // For any other holder type the as? cast yields null, and the whole binding is
            // skipped.
            val holder = baseHolder as? BlazeVideoViewHolder
            holder?.let {
                val context = baseHolder.itemView!!.context
                when (item.videoType) {
                    "liveEvent" -> {
                        var extraInfo =
                            FormatUtil.formatExtraInfoForLiveEvent(item)
                        // The ended state is checked before the started state, and the
                        // not-available text replaces only an empty formatted string for an event
                        // that has not started. For example, an ended event shows the live title,
                        // a space, then the uppercased ended string.
                        if (item.isLiveEventEnded) {
                            extraInfo = context.getString(R.string.ended).toUpperCase(Locale.getDefault())
                        } else if (item.isLiveEventStarted) {
                            extraInfo = context.getString(R.string.now)
                        } else {
                            if (extraInfo.isEmpty()) {
                                extraInfo = context.getString(R.string.not_available)
                            }
                        }
                        holder.setExtraInfoText(context.getString(R.string.live_title) + " " + extraInfo)
                    }
                    else -> holder.setExtraInfoText(FormatUtil.formatExtraInfo(item))
                }

                // The null check comes before the !!, so an item without a liveEvent counts as not
                // 24/7.
                val is24by7 =
                    item.liveEvent != null && item.liveEvent!!.is24by7LiveEvent
                when (item.videoType) {
                    "episode" -> holder.setGroupInfoText(
                        item.seriesData?.title ?: ""
                    )
                    "liveEvent" -> {
                        // A 24/7 event gets the twenty-four-on-seven string, a space, then the
                        // live event string; any other live event gets only the live event string.
                        var vodPrefix =
                            if (is24by7) context.getString(R.string.twenty_four_on_seven) + " " else ""
                        vodPrefix += context.getString(R.string.live_event)
                        holder.setGroupInfoText(vodPrefix)
                    }
                    else -> holder.setGroupInfoText("")
                }
                // The live indicator is shown only for live-event items that report
                // isLiveEventStarted.
                holder.setLiveVisibility(
                    item.videoType == "liveEvent" && item.isLiveEventStarted
                )
            }

    }
}
