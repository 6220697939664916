/*
 * Keeps the lock icon stream of the discover screen in a ViewModel, so it outlives configuration
 * changes; the stream is read once from the service when the model is built.
 */
package co.cytero.videoapp.ui.fragment.discover

import androidx.lifecycle.ViewModel
import co.cytero.common.funnel.lock.ILockIconService
import co.cytero.core.api.model.VideoItem
import io.reactivex.Observable

class DiscoverViewModel(lockIconService: ILockIconService) : ViewModel() {

    /**
     * The items that show a lock icon; each emission asks the discover rows to redraw.
     */
    val lockIconsToShow: Observable<List<VideoItem>> = lockIconService.lockIconsToShow
}
