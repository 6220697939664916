/*
 * Supplies the ads layer with the TV ads container and with live duration and position read from
 * the Leanback video glue.
 */
package co.cytero.common.playback.tv

import android.view.ViewGroup

import co.cytero.common.playback.PlaybackConnector
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment
import co.cytero.tvapp.ui.VideoExampleActivity
import co.cytero.tvapp.ui.VideoPlayerGlue
import co.cytero.videoapp.ads.IAdsPlayerConnector

import com.google.ads.interactivemedia.v3.api.AdsManager

class TvPlaybackConnector(videoConsumptionExampleFragment: VideoConsumptionExampleFragment, mediaPlayerGlue: VideoPlayerGlue )
    : PlaybackConnector() {

    /**
     * Taken from the hosting activity only when it is a VideoExampleActivity; otherwise null.
     */
    private val mAdsContainer: ViewGroup?

    private val mAdsPlayerConnector = object : IAdsPlayerConnector {

        override fun onIMAAdsLoaded(adsManager: AdsManager) {}//nothing to do here for TV

        // Duration and position are read from the glue on each access, not cached.
        override val duration: Long
            get() = mediaPlayerGlue.duration

        override val currentPosition: Long
            get() = mediaPlayerGlue.currentPosition

        // With no ads container, both dimensions report 0.
        override val videoPlayerHeight: Int
            get() = getAdsContainer()?.height ?: 0

        override val videoPlayerWidth: Int
            get() = getAdsContainer()?.width ?: 0
    }

    override fun getAdsContainer(): ViewGroup? {
        return mAdsContainer
    }

    override fun getPlayerConnector(): IAdsPlayerConnector {
        return mAdsPlayerConnector
    }

    init {
        mAdsContainer = (videoConsumptionExampleFragment.activity as? VideoExampleActivity)?.adsContainer
    }
}
