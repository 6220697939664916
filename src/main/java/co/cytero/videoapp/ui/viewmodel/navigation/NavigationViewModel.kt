/*
 * Tracks the user's place in the UI as a stack of NavigationState values, with the newest at the
 * head, and reports transitions through two LiveData fields. Screen callbacks either push a state
 * on top, or first remove every earlier copy so the state appears once. Pops, resets and closing
 * the left menu compute the new top, then post a NavigationStateChange to lastChange and the new
 * top to currentState. Values go out through postValue, so observers see them later on the main
 * thread, and quick successive posts may arrive only as the latest value.
 */
package co.cytero.videoapp.ui.viewmodel.navigation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.cytero.core.util.DPLog
import co.cytero.videoapp.util.LogTags
import java.util.LinkedList

class NavigationViewModel : ViewModel() {
    val TAG = LogTags.NAVIGATION

    /**
     * Index 0 is the current state, since push, pop and peek all act on the head, so index 1 is
     * the previous state.
     */
    private val stateStack = LinkedList<NavigationState>()

    /**
     * Receives the prev-to-current pair after each push, pop, reset or left-menu close.
     */
    val lastChange: MutableLiveData<NavigationStateChange> = MutableLiveData()

    val currentState: MutableLiveData<NavigationState> = MutableLiveData()

    fun getPrevNavigationState(): NavigationState? {
        // Index 1 is the entry just below the top, and with fewer than two entries there is none.
        return if (stateStack.size > 1) stateStack[1] else null
    }

    fun getCurrentNavigationState(): NavigationState? {
        return if (stateStack.isNotEmpty()) stateStack.peek() else null
    }

    fun isLeftMenuOpened(): Boolean {
        return isCurrentState(NavigationState.LEFT_MENU)
    }

    fun pushState(state: NavigationState) {
        // On an empty stack peek gives null, so the first push reports a change such as null ->
        // VIDEOS.
        val prevState = stateStack.peek()
        stateStack.push(state)

        val change = NavigationStateChange(prevState, state)
        DPLog.dtrace(0, "pushState: %s", change)

        lastChange.postValue(change)
        currentState.postValue(state)
    }

    fun getCurrentNavigationStateValue(): NavigationState? {
        return getCurrentNavigationState()
    }

    /**
     * Drops every existing copy before pushing, e.g. [LEFT_MENU, CONTENT_MENU, VIDEOS] with
     * CONTENT_MENU becomes [CONTENT_MENU, LEFT_MENU, VIDEOS].
     */
    private fun pushOnlyState(state: NavigationState) {
        removeStates(state)
        pushState(state)
    }

    fun popStateIfEquals(state: NavigationState) {
        if (isCurrentState(state)) {
            popState()
        }
    }

    fun isStackEmpty(): Boolean {
        return stateStack.isEmpty()
    }

    fun popState() {
        // LinkedList.pop throws NoSuchElementException on an empty stack, so callers need a
        // non-empty stack here.
        val state = stateStack.pop()
        
        // After the last entry is popped, this is null, and currentState observers receive null.
        val currentState = stateStack.peek()

        val change = NavigationStateChange(state, currentState)
        DPLog.dtrace(4, "popState: %s", change)

        lastChange.postValue(change)
        this.currentState.postValue(currentState)
    }

    fun resetStates() {
        // Leave only first navigation state in stack.
        while (stateStack.size > 1) {
            stateStack.pop()
        }

        // The bottom entry survives, or this is null if the stack was already empty.
        val currentState = stateStack.peek()
        DPLog.it(TAG, "resetStates, last is: %s", currentState)

        // prev is null rather than the discarded top, so the change reads null -> bottom state.
        val change = NavigationStateChange(null, currentState)
        lastChange.postValue(change)
        this.currentState.postValue(currentState)
    }

    fun isCurrentState(state: NavigationState): Boolean {
        return getCurrentNavigationState() == state
    }

    private fun removeStates(vararg states: NavigationState) {
        DPLog.checkpoint()
        // removeAll deletes every occurrence of each listed state at any depth and posts nothing,
        // so observers learn of it only through a later post.
        stateStack.removeAll(states)
    }

    fun onContentMenuOpen() {
        removeStates(
            NavigationState.LEFT_MENU,
            NavigationState.EPG_PORTRAIT,
            NavigationState.EPG_LANDSCAPE
        )
        // With the earlier removals, [EPG_PORTRAIT, LEFT_MENU, CONTENT_MENU, VIDEOS] becomes
        // [CONTENT_MENU, VIDEOS].
        pushOnlyState(NavigationState.CONTENT_MENU)
    }

    fun onMovieInfoSelected() {
        pushState(NavigationState.MOVIE_INFO)
    }

    fun onAddMomentFragmentAdded() {
        pushState(NavigationState.ADD_MOMENT)
    }

    fun onShareMomentFragmentAdded() {
        pushState(NavigationState.SHARE_MOMENT)
    }

    fun onChannelDetailsFragmentAdded() {
        pushState(NavigationState.CHANNEL_DETAILS)
    }

    fun onSubscribeScreenFragmentAdded() {
        pushState(NavigationState.SUBSCRIBE_SCREEN)
    }

    fun onSettingsScreenFragmentAdded() {
        pushState(NavigationState.SETTINGS)
    }

    fun onUnspecifiedFragmentAdded() {
        pushState(NavigationState.OTHER)
    }

    fun onAdsPlaying() {
        // Repeated ad callbacks push ADS only once while it is on top, but an ADS entry deeper in
        // the stack does not block a new push.
        if (!isCurrentState(NavigationState.ADS)) {
            pushState(NavigationState.ADS)
        }
    }

    fun onSearchQueryOpen() {
        pushState(NavigationState.SEARCH_QUERY)
    }

    fun onLiveEventInactiveOpen() {
        pushOnlyState(NavigationState.LIVE_EVENT_INACTIVE)
    }

    fun onChannelSelected() {
        pushState(NavigationState.VIDEOS)
    }

    fun onFragmentStackCreated() {
        // LEFT_MENU goes first, then PROFILE is made the single copy on top.
        removeStates(NavigationState.LEFT_MENU)
        pushOnlyState(NavigationState.PROFILE)
    }

    fun toggleLeftMenu(isOpened: Boolean) {
        DPLog.dt(TAG, "Toggle left menu: [%s]", isOpened)
        if (isOpened) {
            // An open event while LEFT_MENU is already on top is ignored, so repeated opens push
            // it once.
            if (!isCurrentState(NavigationState.LEFT_MENU)) {
                pushState(NavigationState.LEFT_MENU)
            }
        } else {
            DPLog.dt(TAG, "Current state: [%s]", getCurrentNavigationState())

            if (isCurrentState(NavigationState.LEFT_MENU)) {
                // Acts only when LEFT_MENU is on top, and removes every copy instead of popping,
                // so deeper copies go too. The change is reported as LEFT_MENU -> the new top,
                // which is null if the stack is left empty.
                removeStates(NavigationState.LEFT_MENU)

                val state = stateStack.peek()
                val change = NavigationStateChange(NavigationState.LEFT_MENU, state)
                DPLog.it(TAG, "Close left menu: %s", change)

                lastChange.postValue(change)
                currentState.postValue(state)
            }
        }
    }
}
