/*
 * Maps the user's chosen appearance to fixed item sizes in dp and converts them to pixels using
 * the system display density. Each enum constant carries one height per channel content type plus
 * a video width and a movie width. get() picks the constant from AppSettings, and
 * getChannelHeightPx chooses a height from the channel's contentType string.
 */
package co.cytero.videoapp.ui.settings

import android.content.res.Resources
import co.cytero.ApplicationSettings
import co.cytero.core.api.model.Channel
import co.cytero.core.util.DPLog
import co.cytero.videoapp.util.AppSettings

enum class AppearanceConfig constructor(
    private val moviesChannelHeight: Int,
    private val videosChannelHeight: Int,
    private val liveEventsChannelHeight: Int,
    private val episodesChannelHeight: Int,
    private val mixedChannelHeight: Int,
    private val videoWidth: Int,
    private val moviesWidth: Int
) {
    CYTERO(180, 120, 120, 120, 120, 208, 120),
    BLAZE(210, 192, 210, 210, 210, 260, 140);

    private fun getDp(dp: Double): Double {
        return dp / Resources.getSystem().displayMetrics.density
    }

    /**
     * Multiplies by the system density, so 120 dp at density 2.0 gives 240.0 px; callers truncate
     * the result with toInt().
     */
    private fun getPx(px: Double): Double {
        return px * Resources.getSystem().displayMetrics.density
    }

    /**
     * Widths of zero or less are returned unchanged rather than scaled.
     */
    val videoWidthPx: Int
        get() = if (videoWidth > 0) getPx(videoWidth.toDouble()).toInt() else videoWidth

    val moviesWidthPx: Int
        get() = if (moviesWidth > 0) getPx(moviesWidth.toDouble()).toInt() else moviesWidth

    fun getChannelHeightPx(channel: Channel): Int {

        var channelHeight = 0

        when (channel.contentType) {
            "movies", "series" -> channelHeight =
                moviesChannelHeight
            "videos" -> channelHeight = videosChannelHeight
            "liveEvents" -> channelHeight = liveEventsChannelHeight
            "episodes" -> channelHeight = episodesChannelHeight
            "any" -> channelHeight = mixedChannelHeight
            else -> {
                // An unrecognised or null contentType is logged and falls back to the videos
                // height, so the method always returns a size.
                DPLog.e("Not valid content type -> " + channel.contentType)
                channelHeight = videosChannelHeight
            }
        }
        // For example, BLAZE with contentType "movies" gives 210 dp, which becomes 630 px at
        // density 3.0.
        return if (channelHeight > 0) getPx(channelHeight.toDouble()).toInt() else channelHeight
    }

    companion object {

        @JvmStatic
        fun get(): AppearanceConfig {
            return when (AppSettings.getAppearance()) {
                ApplicationSettings.Appearance.Cytero -> CYTERO
                ApplicationSettings.Appearance.Blaze -> BLAZE
            }
        }
    }
}
