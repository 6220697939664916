/*
 * Routes TV navigation to the tvapp MainActivity: live-event playback, back presses and the
 * payment-required subscription screen are forwarded to it with the arguments the caller gave.
 */
package co.cytero.videoapp.ui

import co.cytero.common.data.LoadUrlException
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.entity.BundleId
import co.cytero.tvapp.ui.MainActivity
import co.cytero.videoapp.ui.base.BaseDialogFragment
import co.cytero.videoapp.ui.base.BaseFragment

class MainRouterTVImpl(val mainActivity: MainActivity) : MainRouter {
	
	override fun playLiveEvent(videoItem: VideoItem, channel: Channel) {
		mainActivity.onLiveEventSelected(channel, videoItem)
	}

	override fun executeBackAction() {
		mainActivity.onBackPressed()
	}

	override fun replaceToFragment(baseFragment: BaseFragment) {
	
	}

	override fun replaceToFragment(baseDialogFragment: BaseDialogFragment) {
	
	}

	override fun showInfo(videoGroup: VideoGroup, videoItem: VideoItem) {
	
	}

	override fun showSubscriptionScreen(urlException: LoadUrlException.PaymentRequired.Bundle) {
		// Unlike the mobile router, no source tag is passed here; the TV activity gets only the
		// exception.
		mainActivity.showSubscriptionScreen(urlException)
	}

	override fun showSubscriptionScreen(bundleIds: List<BundleId>, channelId: String, requestCode: Int) {
	
	}

	override fun shareLiveEvent(fragment: BaseFragment, channel: Channel, videoItem: VideoItem) {
	
	}
	
}
