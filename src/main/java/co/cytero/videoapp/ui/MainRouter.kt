/*
 * Defines the navigation calls that screens make without knowing their host: starting or sharing a
 * live event, swapping in fragments or dialogs, opening the info or subscription screens, and
 * going back. Mobile and TV hosts each implement it over their own main activity.
 */
package co.cytero.videoapp.ui

import co.cytero.common.data.LoadUrlException
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.entity.BundleId
import co.cytero.videoapp.ui.base.BaseDialogFragment
import co.cytero.videoapp.ui.base.BaseFragment

interface MainRouter : IRouter {

    fun playLiveEvent(videoItem: VideoItem, channel: Channel)

    fun replaceToFragment(baseFragment: BaseFragment)

    fun replaceToFragment(baseDialogFragment: BaseDialogFragment)

    fun showSubscriptionScreen(urlException: LoadUrlException.PaymentRequired.Bundle)

    fun showSubscriptionScreen(bundleIds: List<BundleId>, channelId: String, requestCode: Int)

    fun executeBackAction()

    fun shareLiveEvent(fragment: BaseFragment, channel: Channel, videoItem: VideoItem)

    fun showInfo(videoGroup: VideoGroup, videoItem: VideoItem)

}
