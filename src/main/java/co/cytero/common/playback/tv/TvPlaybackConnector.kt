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
     * Null when the hosting activity is not a VideoExampleActivity.
     */
    private val mAdsContainer: ViewGroup?

    private val mAdsPlayerConnector = object : IAdsPlayerConnector {

        // The TV player does not need the IMA ads manager, so this is a no-op.
        override fun onIMAAdsLoaded(adsManager: AdsManager) {}//nothing to do here for TV

        override fun getDuration(): Long {
            return mediaPlayerGlue.duration
        }

        override fun getCurrentPosition(): Long {
            return mediaPlayerGlue.currentPosition
        }

        override fun getVideoPlayerHeight(): Int {
            // Reports 0 when there is no ads container.
            return mAdsContainer?.height ?: 0
        }

        override fun getVideoPlayerWidth(): Int {
            return mAdsContainer?.width ?: 0
        }
    }

    override fun getAdsContainer(): ViewGroup? {
        return mAdsContainer
    }

    override fun getPlayerConnector(): IAdsPlayerConnector {
        return mAdsPlayerConnector
    }

    init {
        // Read once at construction, so the container is not looked up again if the activity
        // changes later.
        mAdsContainer = (videoConsumptionExampleFragment.lifecycleActivity as? VideoExampleActivity)?.adsContainer
    }
}
