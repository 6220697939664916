/*
 * Exposes the injected lock icon service's observable list of video items unchanged, so views
 * subscribe through this view model.
 */
package co.cytero.videoapp.ui.fragment.channeldetails

import androidx.lifecycle.ViewModel
import co.cytero.common.funnel.lock.ILockIconService
import co.cytero.core.api.model.VideoItem
import io.reactivex.Observable

class ChannelViewModel(lockIconService: ILockIconService) : ViewModel() {

    val lockIconsToShow: Observable<List<VideoItem>> = lockIconService.lockIconsToShow
}
