/*
 * Builds ChannelViewModel with the lock icon service. isAssignableFrom also accepts
 * ChannelViewModel's supertypes, and any other requested class throws IllegalArgumentException.
 */
package co.cytero.videoapp.ui.fragment.channeldetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.cytero.common.funnel.lock.ILockIconService

class ChannelViewModelFactory(private val lockIconService: ILockIconService) : ViewModelProvider.Factory {

    /**
     * Each call creates a new view model.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ChannelViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChannelViewModel(lockIconService) as T
        }
        throw IllegalArgumentException("ViewModel class not supported")
    }
}
