/*
 * Carries out phone navigation by forwarding each request to the host MainActivity, its fragment
 * manager or ShareUrlHelper. On construction it takes the activity-scoped VideosViewModel and has
 * the app's Dagger component fill the cache repository, so it must be built once the activity can
 * hand out view models. The info screen depends on that cache: the chosen item is stored there,
 * and only its uid travels in the intent.
 */
package co.cytero.videoapp.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.LoadUrlException
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.Playlist
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.entity.BundleId
import co.cytero.videoapp.InfoActivity
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.base.BaseDialogFragment
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.util.RequestCodes
import co.cytero.videoapp.util.ShareUrlHelper
import co.cytero.videoapp.viewmodels.VideosViewModel
import javax.inject.Inject

class MainRouterMobileImpl(val mainActivity: MainActivity) : MainRouter {

    private val mVideosViewModel: VideosViewModel

    @Inject
    lateinit var mCacheRepository: ICacheRepository

    init {
        mVideosViewModel = ViewModelProviders.of(mainActivity).get(VideosViewModel::class.java)
        val application = CyteroApplication.getInstance()
        // Fills mCacheRepository; until this runs, showInfo would fail on the uninitialized
        // lateinit field.
        application.appComponent.inject(this)
    }

    override fun playLiveEvent(videoItem: VideoItem, channel: Channel) {
        mainActivity.onLiveEventSelected(channel, videoItem)
    }

    override fun shareLiveEvent(fragment: BaseFragment, channel: Channel, videoItem: VideoItem) {
        ShareUrlHelper.shareLiveEvent(fragment, channel, videoItem)
    }

    override fun executeBackAction() {
        mainActivity.onBackPressed()
    }

    /**
     * Tagging the back-stack entry with the fragment's class name lets back navigation restore the
     * previous content of R.id.fragment.
     */
    override fun replaceToFragment(baseFragment: BaseFragment) {
        mainActivity.supportFragmentManager
                .beginTransaction()
                .addToBackStack(baseFragment.javaClass.name)
                .replace(R.id.fragment, baseFragment)
                .commit()
    }

    override fun replaceToFragment(baseDialogFragment: BaseDialogFragment) {
        // Dialogs are shown over the current content rather than replacing it, and are tagged by
        // class name.
        baseDialogFragment.show(mainActivity.supportFragmentManager, baseDialogFragment.javaClass.name)
    }

    override fun showInfo(videoGroup: VideoGroup, videoItem: VideoItem) {
        mCacheRepository.putItem(videoItem)
        val infoIntent = Intent(mainActivity, InfoActivity::class.java)
        infoIntent.putExtra("VIDEO_ITEM_UID", videoItem.uid)
        // Playlist is checked before Channel; a group of any other kind sends only the item uid.
        if (videoGroup is Playlist) {
            infoIntent.putExtra("PLAYLIST_ID", videoGroup.baseId)
        } else if (videoGroup is Channel) {
            infoIntent.putExtra("CHANNEL_ID", videoGroup.baseId)
        }
        mainActivity.onShowInfoClicked()
        // The result comes back to mainActivity under RequestCodes.INFO; the transition override
        // must follow this call to apply to the launch.
        mainActivity.startActivityForResult(infoIntent, RequestCodes.INFO)
        mainActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.hold)
    }

    override fun showSubscriptionScreen(urlException: LoadUrlException.PaymentRequired.Bundle) {
        mainActivity.showSubscriptionScreen(urlException, "from_live_event_inactive")
    }

    override fun showSubscriptionScreen(bundleIds: List<BundleId>, channelId: String, requestCode: Int) {
        mainActivity.showSubscriptionScreen(bundleIds, channelId, "from_channel_item", requestCode)
    }

}
