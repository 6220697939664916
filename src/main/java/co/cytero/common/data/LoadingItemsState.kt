/*
 * Keeps a loading state per item id and tells subscribers of an id when its load ends. A load
 * starts with onLoadingStart and ends with onLoadingDone or onLoadingError. Only these two endings
 * emit the id.
 */
package co.cytero.common.data

import co.cytero.core.api.model.response.IVideosResponse
import io.reactivex.ObservableSource
import io.reactivex.subjects.PublishSubject
import tv.powr.logger.Log

open class LoadingItemsState {

    enum class State { DEF, IDLE, LOADING, ALL_DATA_LOADED, FAIL_LOADING }

    /**
     * Ids that were never started read as DEF through getState.
     */
    private val loadingState = HashMap<String, State>()
    private val itemChangedSubject = PublishSubject.create<String>()

    fun onLoadingStart(itemId: String) {
        Log.d { "Loading start for: $itemId" }
        loadingState[itemId] = State.LOADING
    }

    fun onLoadingDone(itemId: String, response: IVideosResponse<*>) {
        Log.d { "Loading done for: $itemId" }
        // A response that reports more pages leaves the item IDLE so another page can be
        // requested; otherwise the item becomes ALL_DATA_LOADED.
        loadingState[itemId] =
                if (response.hasMore()) State.IDLE
                else State.ALL_DATA_LOADED
        itemChangedSubject.onNext(itemId)
    }

    fun onLoadingError(itemId: String, throwable: Throwable) {
        Log.e(throwable) { "Loading error for: $itemId" }
        loadingState[itemId] = State.FAIL_LOADING
        itemChangedSubject.onNext(itemId)
    }

    fun getState(itemId: String): State {
        return loadingState[itemId] ?: State.DEF
    }

    /**
     * The subject keeps no history, so a subscriber misses changes emitted before it subscribed.
     */
    fun onItemChanged(baseItemId: String): ObservableSource<String> =
            itemChangedSubject.filter({ itemId -> itemId == baseItemId })
}
