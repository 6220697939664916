/*
 * Extends the video view holder with three extra text views, looked up when the holder is built,
 * and setters that fill or show them. An empty string sets its row to GONE, so it takes no space;
 * a boolean shows or hides the label view.
 */
package co.cytero.videoapp.ui.fragment.discover

import android.view.View
import android.widget.TextView
import co.cytero.core.api.model.Channel
import co.cytero.extenstions.find
import co.cytero.videoapp.R

class BlazeVideoViewHolder(
    itemView: View,
    channel: Channel,
    discoveryCallbacks: InnerDiscoveryCallbacks,
    showVideoInfo: Boolean
) : VideoViewHolder(itemView, channel, discoveryCallbacks, showVideoInfo) {

    private val videoGroupInfo: TextView = itemView.find(R.id.videoGroupInfo)
    private val videoExtraInfo: TextView = itemView.find(R.id.videoExtraInfo)
    private val label: TextView = itemView.find(R.id.label)

    /**
     * The empty body means a video info click does nothing in this holder.
     */
    override fun onVideoInfoClick() {}

    fun setGroupInfoText(text: String) {
        videoGroupInfo.text = text
        videoGroupInfo.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setExtraInfoText(text: String) {
        videoExtraInfo.text = text
        videoExtraInfo.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setLiveVisibility(isVisible: Boolean) {
        label.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
