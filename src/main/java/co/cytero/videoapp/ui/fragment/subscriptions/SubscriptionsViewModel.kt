/*
 * Looks up a channel by id in the cached channel list. The repository is injected from the
 * application component inside init.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import androidx.lifecycle.ViewModel

import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.Channel
import co.cytero.videoapp.CyteroApplication

import javax.inject.Inject

class SubscriptionsViewModel : ViewModel() {

    @Inject
    lateinit var cacheRepository: ICacheRepository

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    fun getChannel(id: String): Channel? {
        // Returns the first matching channel, or null if none matches.
        return cacheRepository.getChannels().find { it.id == id }
    }
}
