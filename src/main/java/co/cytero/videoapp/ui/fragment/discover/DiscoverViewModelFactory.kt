/*
 * Lets ViewModelProvider build a DiscoverViewModel with its lock icon service, since the provider
 * cannot pass constructor arguments by itself.
 */
package co.cytero.videoapp.ui.fragment.discover

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.cytero.common.funnel.lock.ILockIconService

class DiscoverViewModelFactory(private val lockIconService: ILockIconService) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself; every
        // other class falls through to the throw.
        if (modelClass.isAssignableFrom(DiscoverViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DiscoverViewModel(lockIconService) as T
        }
        throw IllegalArgumentException("ViewModel class not supported")
    }
}
