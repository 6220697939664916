/*
 * Drives one IMA ad session per video. init resets the flags, builds an ads loader on an SDK-owned
 * player inside the container and requests ads. The loaded listener stores and initialises the
 * SDK's ads manager, and its LOADED event starts playback. Pause, resume, completion and error
 * events become AdsState changes on the injected AdsManager, while isAdPlaying gates pause, resume
 * and the content progress reported to the SDK. onVideoCompleted signals the end of the content so
 * a postroll can run; clear or forceStop releases the manager and loader, and init must run again
 * before the instance is reused.
 */
package co.cytero.videoapp.ads

import android.view.ViewGroup
import co.cytero.core.util.DPLog
import co.cytero.videoapp.ads.presenters.AdsInfo
import co.cytero.videoapp.util.LogTags
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

/**
 * Plays the ads of one video through the IMA SDK, drawing them into the given container, and
 * reports the ad states to the AdsManager.
 */
class ImaAds(private val adsManager: AdsManager) {

    /**
     * Created in init and released in clear; null means no ad request is active.
     */
    private var adsLoader: AdsLoader? = null
    /**
     * The SDK's own ads manager, written out in full because the app's AdsManager has the same
     * simple name; set when ads load and nulled by destroyAdsManager.
     */
    private var imaAdsManager: com.google.ads.interactivemedia.v3.api.AdsManager? = null
    /**
     * Told about the SDK manager once it loads; it is null after clear, so a load that arrives
     * later is not forwarded.
     */
    private var playerConnector: IAdsPlayerConnector? = null

    /**
     * Set once the content has ended; ads still due (a postroll) are then played before the
     * content counts as completed.
     */
    private var isContentCompleted = false
    /**
     * Set by ALL_ADS_COMPLETED or by an error; once true, onVideoCompleted reports that no ads are
     * left.
     */
    private var isAllAdsCompleted = false
    /**
     * True from CONTENT_PAUSE_REQUESTED until the resume request or an error; while it is true,
     * pause and resume reach the SDK and content progress reads as not ready.
     */
    private var isAdPlaying = false

    private val adsLoadedListener = AdsLoader.AdsLoadedListener { event: AdsManagerLoadedEvent ->
        DPLog.dt(TAG, "Ads manager loaded")
        val manager = event.adsManager
        imaAdsManager = manager
        manager.addAdErrorListener(adErrorListener)
        manager.addAdEventListener(adEventListener)
        // init makes the manager prepare its ads; the LOADED event then calls start on it.
        manager.init()
        playerConnector?.onIMAAdsLoaded(manager)
    }

    /**
     * A failed ad never blocks the content: it is resumed, or completed when it has already ended.
     */
    private val adErrorListener = AdErrorEvent.AdErrorListener { event: AdErrorEvent ->
        DPLog.et(TAG, "Ad error: [%s]", event.error?.message)
        isAdPlaying = false
        // After an error no more ads are expected, so a later onVideoCompleted returns true at
        // once.
        isAllAdsCompleted = true
        // Both branches end in IDLE: CONTENT_AND_ADS_COMPLETED then IDLE if the content had ended,
        // otherwise CONTENT_RESUME_REQUESTED then IDLE.
        if (isContentCompleted) {
            adsManager.changeState(AdsState.CONTENT_AND_ADS_COMPLETED)
        } else {
            adsManager.changeState(AdsState.CONTENT_RESUME_REQUESTED)
        }
        adsManager.changeState(AdsState.IDLE)
    }

    private val adEventListener = AdEvent.AdEventListener { event: AdEvent ->
        DPLog.dt(TAG, "Ad event: [%s]", event.type)
        when (event.type) {
            AdEvent.AdEventType.LOADED -> {
                adsManager.changeState(AdsState.LOADED)
                // Playback starts as soon as the manager has its ads; if clear has nulled the
                // manager, nothing starts.
                imaAdsManager?.start()
            }
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                isAdPlaying = true
                adsManager.changeState(AdsState.CONTENT_PAUSE_REQUESTED)
            }
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                isAdPlaying = false
                // After a postroll the content is not resumed: it has ended already.
                if (!isContentCompleted) {
                    adsManager.changeState(AdsState.CONTENT_RESUME_REQUESTED)
                }
            }
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                isAllAdsCompleted = true
                // Completion is reported only once the content has ended as well; if the ads
                // finish first, onVideoCompleted later sees isAllAdsCompleted and returns true
                // instead.
                if (isContentCompleted) {
                    adsManager.changeState(AdsState.CONTENT_AND_ADS_COMPLETED)
                }
                // The manager is released here, so a later onVideoCompleted finds it null and
                // returns true.
                destroyAdsManager()
            }
            else -> {
            }
        }
    }

    /**
     * Requests the ads described by the info. Progress of the content is read from the connector so
     * midrolls start at their offsets.
     */
    fun init(info: AdsInfo, playerConnector: IAdsPlayerConnector, container: ViewGroup) {
        this.playerConnector = playerConnector
        // Reset so that flags left from the previous video do not carry over to this one.
        isContentCompleted = false
        isAllAdsCompleted = false
        isAdPlaying = false

        val factory = ImaSdkFactory.getInstance()
        val context = container.context
        // Ads play in an SDK-owned player drawn into the container, apart from the content player.
        val displayContainer = ImaSdkFactory.createAdDisplayContainer(
            container, ImaSdkFactory.createSdkOwnedPlayer(context, container)
        )
        val loader = factory.createAdsLoader(context, factory.createImaSdkSettings(), displayContainer)
        // One error listener serves both the loader and the manager, so a failed request and a
        // failed ad lead to the same state changes.
        loader.addAdErrorListener(adErrorListener)
        loader.addAdsLoadedListener(adsLoadedListener)
        adsLoader = loader

        val request = factory.createAdsRequest()
        // Whichever of tag URL and response is set is passed on; VastAdsPresenter fills exactly
        // one of them.
        info.adTagUrl?.let { request.adTagUrl = it }
        info.adsResponse?.let { request.adsResponse = it }
        // The SDK polls this provider to time midrolls: for example, position 120000 of 600000 is
        // reported as is, while an ad is playing or the duration is 0 or less it reports not
        // ready, so no break fires.
        request.contentProgressProvider = ContentProgressProvider {
            val duration = playerConnector.duration
            if (isAdPlaying || duration <= 0) {
                VideoProgressUpdate.VIDEO_TIME_NOT_READY
            } else {
                VideoProgressUpdate(playerConnector.currentPosition, duration)
            }
        }

        DPLog.dt(TAG, "Requesting ads: [%s]", info)
        loader.requestAds(request)
    }

    fun pause() {
        // Only an ad in progress is paused; pausing the content is left to the caller.
        if (isAdPlaying) {
            imaAdsManager?.pause()
        }
    }

    fun resume() {
        if (isAdPlaying) {
            imaAdsManager?.resume()
        }
    }

    /**
     * Tells the SDK the content has ended. Returns true when no ads are left, so the next video may
     * start at once; otherwise CONTENT_AND_ADS_COMPLETED follows once the postroll has played.
     */
    fun onVideoCompleted(): Boolean {
        // Set first, so that a postroll's CONTENT_RESUME_REQUESTED does not resume the content and
        // its ALL_ADS_COMPLETED reports CONTENT_AND_ADS_COMPLETED.
        isContentCompleted = true
        val loader = adsLoader
        // With no loader, no manager, or all ads already done, nothing can follow, so the caller
        // may move on at once.
        if (loader == null || imaAdsManager == null || isAllAdsCompleted) {
            return true
        }
        // contentComplete lets the SDK play any postroll. The flag is read again in case
        // completion arrived during the call; if it is still false, the caller waits for
        // CONTENT_AND_ADS_COMPLETED.
        loader.contentComplete()
        return isAllAdsCompleted
    }

    /**
     * Stops any playing ad at once, for example when the user leaves the video.
     */
    fun forceStop() {
        DPLog.dt(TAG, "Force stop ads")
        clear()
    }

    /**
     * Drops the current ads and the loader, so the instance can serve the next video.
     */
    fun clear() {
        // The manager goes before the loader, and listeners are removed before destroy and
        // release, so no further events reach AdsManager.
        destroyAdsManager()
        adsLoader?.let {
            it.removeAdsLoadedListener(adsLoadedListener)
            it.removeAdErrorListener(adErrorListener)
            it.release()
        }
        adsLoader = null
        playerConnector = null
        // Only isAdPlaying is reset here; the completion flags stay until the next init.
        isAdPlaying = false
    }

    /**
     * Called both from ALL_ADS_COMPLETED and from clear; the second call finds a null manager and
     * does nothing.
     */
    private fun destroyAdsManager() {
        imaAdsManager?.let {
            it.removeAdEventListener(adEventListener)
            it.removeAdErrorListener(adErrorListener)
            it.destroy()
        }
        imaAdsManager = null
    }

    companion object {
        private val TAG = LogTags.ADS
    }
}
