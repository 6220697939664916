/*
 * Shows a loading screen, then an inactive live event screen, in one container, and acts on the
 * requests those screens make. onCreate puts a LoadingFragment in place. That fragment calls back
 * onLoadFinish to swap in LiveEventInactiveFragment, or onError to close the activity. Fragments
 * reach the activity through the router from getRouter. Playing an event caches the items, starts
 * VideoExampleActivity and finishes this activity.
 */
package co.cytero.tvapp.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import co.cytero.common.data.LoadUrlException
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.FailedReason
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.entity.BundleId
import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs
import co.cytero.tvapp.domain.bundle.BundleTvDelegate
import co.cytero.tvapp.ui.VideoExampleActivity
import co.cytero.tvapp.ui.liveevent.LiveEventInactiveFragment
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.IRouterActivity
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BaseDialogFragment
import co.cytero.videoapp.ui.base.BaseFragment
import java.io.Serializable

class InactiveLiveEventActivity : FragmentActivity(), LoadingFragment.LoadingCallback, IRouterActivity<MainRouter> {

    /**
     * Lazy, so the delegate is only fetched the first time a bundle subscription request arrives.
     */
    private val bundleTvDelegate: BundleTvDelegate by lazy {
        CyteroApplication.getInstance().appComponent.provideBundleTvDelegate()
    }
    private val cacheRepository by lazy {
        CyteroApplication.getInstance().appComponent.provideCacheRepository()
    }

    /**
     * Only play, back and the bundle-exception form of showSubscriptionScreen do anything here;
     * every other router call is accepted and ignored.
     */
    private val router = object : MainRouter {
        override fun shareLiveEvent(fragment: BaseFragment, channel: Channel, videoItem: VideoItem) {
        }

        override fun playLiveEvent(videoItem: VideoItem, channel: Channel) {
            playVideo(channel, videoItem)
        }

        override fun replaceToFragment(baseFragment: BaseFragment) {
        }

        override fun replaceToFragment(baseDialogFragment: BaseDialogFragment) {
        }

        override fun executeBackAction() {
            finish()
        }

        override fun showSubscriptionScreen(bundleIds: List<BundleId>, channelId: String, requestCode: Int) {
        }

        override fun showInfo(videoGroup: VideoGroup, videoItem: VideoItem) {
        }

        override fun showSubscriptionScreen(urlException: LoadUrlException.PaymentRequired.Bundle) {
            this@InactiveLiveEventActivity.showSubscriptionScreen(urlException)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_activity_inactive_live_event)
        // There is no savedInstanceState check, so every creation, including recreation, replaces
        // the container with a fresh LoadingFragment and restarts loading.
        supportFragmentManager.beginTransaction()
            .replace(R.id.screen_container, LoadingFragment(), null)
            .commitAllowingStateLoss()
    }

    /**
     * LoadingFragment calls this only after the video item is known to be in the cache.
     */
    override fun onLoadFinish(channelCode: String, videoId: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.screen_container, LiveEventInactiveFragment.newInstance(channelCode, videoId), null)
            .commitAllowingStateLoss()
    }

    /**
     * Called when the intent lacks the live event extra or the video could not be fetched, so the
     * activity just closes.
     */
    override fun onError() {
        finish()
    }

    override fun getRouter(): MainRouter {
        return router
    }

    private fun showSubscriptionScreen(urlException: LoadUrlException.PaymentRequired.Bundle) {
        // When the delegate declines, the request is dropped and no screen is shown.
        if (bundleTvDelegate.canHandleBundledVideoError()) {
            BundlesActivity.show(this, BundleIdsArgs(
                    urlException.bundleIds,
                    urlException.recommendedBundleId,
                    urlException.videoId))
        }
    }

    private fun playVideo(channel: Channel, item: VideoItem) {
        // The access type is matched without regard to case. For an anonymous session this only
        // records a failed-playback analytics event, and playback still starts below.
        if ("requires login".equals(item.accessType, ignoreCase = true)) {
            val session = Session.getInstance()
            if (session.isAnonymous) {
                AnalyticsHelper.failedPlayback(item, channel, FailedReason.PRIVATE)
            }
        }

        startVideoActivity(channel, item)
    }

    /**
     * Both items are written to the cache before launch, and the intent carries only their uid and
     * channelId, plus the thumbnail.
     */
    fun startVideoActivity(channel: Channel, videoItem: VideoItem) {
        cacheRepository.putItem(videoItem)
        cacheRepository.putItem(channel)

        val intent = Intent(this, VideoExampleActivity::class.java)
        // The isVideo extra is added only when the item is a video or the channel is dynamic;
        // otherwise it is absent rather than false.
        if (videoItem.isVideo() || channel.isDynamic) {
            intent.putExtra("isVideo", true)
        }
        intent.putExtra("videoUid", videoItem.uid)
        intent.putExtra("channelId", channel.channelId)
        intent.putExtra("thumbnail", videoItem.thumbnail as Serializable)
        startActivity(intent)
        // Finishing here means that backing out of the player does not return to this screen.
        finish()
    }

    companion object {

        /**
         * LoadingFragment reads this extra and casts it to LiveEventRef.
         */
        const val EXTRA_SEARCH_REF = "extra_nav_arg_item"
    }
}
