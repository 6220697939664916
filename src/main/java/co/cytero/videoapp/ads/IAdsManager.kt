package co.cytero.videoapp.ads

import android.view.View
import android.view.ViewGroup
import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsItem
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.ImaVideoItem
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.ads.presenters.AdsInfo
import io.reactivex.Observable

interface IAdsManager {

    fun onUiEvent(uiEvent: UIEvent)

    fun onAdsStateChanged(): Observable<AdsState>

    /**
     * Sets ad configuration applied for all the videos within the app
     */
    fun setBaseConfig(adsConfig: AdsConfig?)

    /**
     * Sets group ad configuration to be applied for corresponding group videos only
     */
    fun setVideosGroupAdsConfig(adsConfig: AdsConfig?, ignoreDefaultAdsConfig: Boolean)

    /**
     * Pauses or resumes ad playback in step with the hosting activity. These calls have no effect
     * before any ads are initialised.
     */
    fun onActivityPause()
    fun onActivityResume()

    /**
     * Returns true when ads were set up for this video and are loading (state LOADING).
     */
    fun onVideoPrepared(
            video: VideoItem, videoGroup: ImaVideoGroup, playerConnector: IAdsPlayerConnector,
            container: ViewGroup): Boolean

    fun onPlaylistAdsItem(
            imaVideoItem: ImaVideoItem, videoGroup: ImaVideoGroup, playerConnector: IAdsPlayerConnector,
            relatedView: View, imaAdsContainer: ViewGroup): Boolean

    /**
     * Returns true when content may proceed after the video completes.
     */
    fun onVideoCompleted() : Boolean

    /**
     * Returns null when no ad is due. A non-null forcedAdsItem bypasses the frequency rules.
     */
    fun generateAdsInfo(
            videoItem: ImaVideoItem, videoGroup: ImaVideoGroup, surfaceConnector: IAdsSurfaceConnector, forcedAdsItem: AdsItem? = null
    ): AdsInfo?
}
