/*
 * Decides for each prepared video or playlist ad item whether to request IMA ads, and publishes
 * the ad lifecycle as a stream of AdsState values. A base config and a group config are merged by
 * activeConfig, and the group config wins when it is enabled. The counters videosAfterAdsCount,
 * frequencyIndex and isCounterStarted carry over between generateAdsInfo calls, and clear() resets
 * them whenever the group config changes. A VMAP or VAST presenter builds the AdsInfo, which
 * initAdsInfo passes to one reused ImaAds after emitting LOADING. UI events force-stop that ImaAds
 * and emit FORCE_STOPPED, then IDLE.
 */
package co.cytero.videoapp.ads

import android.view.View
import android.view.ViewGroup
import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsItem
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.ImaVideoItem
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.ads.presenters.AdsInfo
import co.cytero.videoapp.ads.presenters.AdsPresenter
import co.cytero.videoapp.ads.presenters.VastAdsPresenter
import co.cytero.videoapp.ads.presenters.VmapAdsPresenter
import co.cytero.videoapp.util.LogTags
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AdsManager : IAdsManager {

    /**
     * Has no initial value, so value stays null until the first changeState; initAdsInfo reads
     * value right after init to see if loading survived.
     */
    private val mAdsState: BehaviorSubject<AdsState> = BehaviorSubject.create()

    var adsConfig: AdsConfig? = null
    private var videosGroupAdsConfig: AdsConfig? = null

    private var imaAds: ImaAds? = null

    /**
     * Starts true, so before the first clear() the first video gets no forced ad; clear() sets it
     * false so the next eligible video starts a new cycle with an ad request.
     */
    private var isCounterStarted = true


    /**
     * Eligible videos counted since the last ad, including the video that got the ad.
     */
    private var videosAfterAdsCount: Int = 0
    /**
     * Position in activeConfig.frequency; it advances on each match and wraps to 0.
     */
    private var frequencyIndex: Int = 0
    private var mIgnoreDefAdsConfig = false

    override fun onUiEvent(uiEvent: UIEvent) {
        when (uiEvent) {
            UIEvent.BACK_PRESSED,
            UIEvent.VIDEO_CHANGED,
            UIEvent.CHROMECAST_CONNECTED,
            UIEvent.ACTIVITY_DESTROYED -> {
                forceStopImaAds()
                // Emitting FORCE_STOPPED before IDLE lets distinctUntilChanged subscribers see a
                // stop even if the state was already IDLE.
                changeState(AdsState.FORCE_STOPPED)
                changeState(AdsState.IDLE)
            }
        }
    }

    fun changeState(adsState: AdsState) {
        mAdsState.onNext(adsState)
    }

    /**
     * Logging happens before distinct filtering, so repeated states are logged but not delivered.
     */
    override fun onAdsStateChanged(): Observable<AdsState> = mAdsState
            .doOnNext { DPLog.dt(LogTags.ADS_MANAGER, "onAdsStateChanged $it") }
            .distinctUntilChanged()

    override fun setBaseConfig(adsConfig: AdsConfig?) {
        this.adsConfig = adsConfig
    }

    /**
     * A new group config restarts the frequency cycle through clear().
     */
    override fun setVideosGroupAdsConfig(adsConfig: AdsConfig?, ignoreDefaultAdsConfig: Boolean) {
        mIgnoreDefAdsConfig = ignoreDefaultAdsConfig
        videosGroupAdsConfig = adsConfig
        clear()
    }

    /**
     * The ignore flag turns ads off even when the group config is enabled.
     */
    val isAdsRequired: Boolean
        get() = !mIgnoreDefAdsConfig && ((adsConfig != null && adsConfig!!.isEnabled) ||
                (videosGroupAdsConfig != null && videosGroupAdsConfig!!.isEnabled))

    /**
     * A group config that exists but is disabled falls back to the base config, even with the
     * ignore flag set.
     */
    val activeConfig: AdsConfig?
        get() = if (videosGroupAdsConfig == null && mIgnoreDefAdsConfig)
            null
        else if (videosGroupAdsConfig != null && videosGroupAdsConfig!!.isEnabled)
            videosGroupAdsConfig
        else if (adsConfig != null && adsConfig!!.isEnabled)
            adsConfig
        else
            null

    override fun onActivityPause() {
        if (imaAds != null) {
            imaAds!!.pause()
        }
    }

    override fun onActivityResume() {
        if (imaAds != null) {
            imaAds!!.resume()
        }
    }

    fun forceStopImaAds() {
        imaAds?.forceStop()
    }

    fun clear() {
        DPLog.checkpoint(TAG)
        videosAfterAdsCount = 0
        isCounterStarted = false
        frequencyIndex = 0
    }

    /**
     * The cast fails with ClassCastException for a VideoItem that is not an ImaVideoItem; the
     * player connector doubles as the surface connector.
     */
    override fun onVideoPrepared(
            video: VideoItem, videoGroup: ImaVideoGroup, playerConnector: IAdsPlayerConnector, container: ViewGroup)
            : Boolean {
        DPLog.dt(LogTags.ADS_MANAGER, "onVideoPrepared")
        with(video as ImaVideoItem) {
            return initAdsInfo(generateAdsInfo(this, videoGroup, playerConnector), playerConnector, container)
        }
    }

    /**
     * A null info clears any current ads and returns false, and a non-null info reuses the single
     * ImaAds after clearing it.
     */
    private fun initAdsInfo(
            info: AdsInfo?, playerConnector: IAdsPlayerConnector, container: ViewGroup
    ): Boolean {
        if (info != null) {
            if (imaAds == null) {
                imaAds = ImaAds(this)
            } else {
                imaAds!!.clear()
            }

            changeState(AdsState.LOADING)
            imaAds?.init(info, playerConnector, container)
            // An ad error the SDK reports at once (a request it refuses) has resumed the content already.
            return mAdsState.value == AdsState.LOADING
        } else {
            imaAds?.clear()
        }
        return false
    }

    override fun onPlaylistAdsItem(
            imaVideoItem: ImaVideoItem, videoGroup: ImaVideoGroup, playerConnector: IAdsPlayerConnector, relatedView: View, imaAdsContainer: ViewGroup
    ): Boolean {
        DPLog.dt(LogTags.ADS_MANAGER, "onPlaylistAdsItem")

        val itemsAdsItem = imaVideoItem.itemsAdsItem
        return initAdsInfo(
                generateAdsInfo(
                        imaVideoItem, videoGroup,
                        object : IAdsSurfaceConnector {
                            // Reads the container size at each access, so it follows later layout
                            // changes.
                            override val videoPlayerHeight: Int get() = imaAdsContainer.height
                            override val videoPlayerWidth: Int get() = imaAdsContainer.width
                        }, forcedAdsItem = itemsAdsItem),
                playerConnector,
                imaAdsContainer)
    }

    /**
     * Returns true when no ImaAds has been created yet.
     */
    override fun onVideoCompleted() = if (imaAds != null) imaAds!!.onVideoCompleted() else true

    override fun generateAdsInfo(
            videoItem: ImaVideoItem, videoGroup: ImaVideoGroup, surfaceConnector: IAdsSurfaceConnector, forcedAdsItem: AdsItem?
    ): AdsInfo? {
        DPLog.d(LogTags.ADS_MANAGER, "generateVideoAdsInfo")

        // A forced item skips isAdsRequired and the counters, and activeConfig may be null here.
        if (forcedAdsItem != null)
            return generateAdsInfo(activeConfig, forcedAdsItem, videoItem, videoGroup, surfaceConnector)?.also { it.type = AdsInfo.Type.PlylistItem }

        var counterReset: Boolean
        var frequencyMatched = false

        if (isAdsRequired && videoItem.isAdsCompatible) {
            activeConfig?.let {
                DPLog.dt(TAG, "Current ads config: %s", activeConfig)
                // Example with frequency [3,5] after clear(): the first video resets the count to
                // 1 and gets an ad. The next videos raise the count to 2 and then 3. On the video
                // after that, 3 matches, so the count resets to 1, the index moves to 1 and an ad
                // is built.
                val requireTag = it.frequency[frequencyIndex]

                frequencyMatched = requireTag != null && requireTag == videosAfterAdsCount
                counterReset = !isCounterStarted || frequencyMatched

                isCounterStarted = true

                if (counterReset) {
                    videosAfterAdsCount = 1
                } else {
                    videosAfterAdsCount += 1
                }

                if (frequencyMatched) {
                    frequencyIndex = (frequencyIndex + 1) % it.frequency.size
                    DPLog.dt(TAG, "Frequency index changed: [%s]", frequencyIndex)
                }

                // Videos that only advance the counter get null, so no ad.
                if (counterReset)
                    return generateAdsInfo(it, it.source, videoItem, videoGroup, surfaceConnector)
            }
        } else {
            DPLog.it(TAG, "Skipping ads for [%s]", videoItem.itemsTitle)
        }

        return null
    }

    fun generateAdsInfo(
            adsConfig: AdsConfig?, src: AdsItem, videoItem: ImaVideoItem, videoGroup: ImaVideoGroup, surfaceConnector: IAdsSurfaceConnector
    ): AdsInfo? {
        // VMAP wins when both flags are set; with neither flag set the result is null.
        var presenter: AdsPresenter? = when {
            src.isVmap -> VmapAdsPresenter()
            src.isVast -> VastAdsPresenter()
            else -> null
        }
        return presenter?.run { generateAdsInfo(adsConfig, src, videoItem, videoGroup, surfaceConnector) }
    }


    companion object {

        private val TAG = LogTags.ADS
    }
}
