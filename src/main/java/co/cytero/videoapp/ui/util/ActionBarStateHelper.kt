/*
 * Derives the action bar configuration from the current navigation state, the previous one, the
 * device orientation and whether player settings are open, and publishes it as an ActionBarState.
 * Each public setter updates one piece of held state and then calls refreshActionBarState. That
 * method picks a State, applies that state's visibility flags, adds any forced override and the
 * subtitles flag, and emits the result. Subscribers read the latest configuration through
 * onActionBarStateChanged and receive a separate one-shot signal through onDismissSettingsChanged.
 */
package co.cytero.videoapp.ui.util

import android.content.res.Configuration
import android.content.res.Resources
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class ActionBarStateHelper {

    /**
     * Keeps the last emitted state, so a new subscriber immediately receives the current
     * configuration; nothing is emitted until the first refresh.
     */
    private val mActionBarState = BehaviorSubject.create<ActionBarState>()
    /**
     * Unlike the state stream, this does not replay, so only subscribers present at emission see a
     * dismiss signal.
     */
    private val mSettingsDialogDismiss = PublishSubject.create<Unit>()
    private var mNavigationState: NavigationState? = null
    /**
     * Updated only in setNavigationState, so it holds the state from before the most recent
     * navigation call, even if that call repeated the same value.
     */
    private var mPrevNavigationState: NavigationState? = null
    private var mPlayerSettingsShowing = false
    private var mSubtitlesEmpty = true

    /**
     * Read from the application resources on each access, so results follow configuration changes
     * without any stored copy.
     */
    private val mOrientation: Int
        get() {
            val app = CyteroApplication.getInstance()
            val resources: Resources = app.resources
            return resources.configuration.orientation
        }

    fun setPlayerSettingsShowing(playerSettingsShowing: Boolean, animated: Boolean) {
        mPlayerSettingsShowing = playerSettingsShowing
        refreshActionBarState(animated)
    }

    fun setSubtitlesEmpty(isEmpty: Boolean) {
        mSubtitlesEmpty = isEmpty
        // Animation here follows orientation: the refresh animates in landscape and not in
        // portrait.
        refreshActionBarState(isLandscape())
    }

    /**
     * Used to overwrite menu and right container visibilities.
     * */
    fun forceChange(menuVisibility: Boolean, rigthContainerVisibility: Boolean, animated: Boolean) {
        DPLog.dtrace(0, "Set force change $menuVisibility $rigthContainerVisibility, animated = $animated")
        // Passes both visibilities, so the override in refreshActionBarState is applied; it lasts
        // only for this emission, since any later refresh builds a new state without it.
        refreshActionBarState(animated = animated, forced = true, menuVisibility = menuVisibility, rightContainerVisibility = rigthContainerVisibility)
    }

    fun refreshAfterConfigChange() {
        refreshActionBarState(isLandscape())
    }

    fun isLandscape(): Boolean {
        return Configuration.ORIENTATION_LANDSCAPE == mOrientation
    }

    fun setNavigationState(navigationState: NavigationState?) {
        mPrevNavigationState = mNavigationState
        mNavigationState = navigationState
        // Navigation changes always refresh with animation.
        refreshActionBarState(true)
    }

    private fun refreshActionBarState(
        animated: Boolean,
        forced: Boolean = false,
        menuVisibility: Boolean? = null,
        rightContainerVisibility: Boolean? = null
    ) {
        // Open player settings take priority over every navigation state, so the second when is
        // skipped entirely while they show.
        val state = if (mPlayerSettingsShowing) {
            if (mNavigationState == NavigationState.ADS) {
                // Emits the dismiss signal on every refresh made while settings show over ADS, yet
                // the resulting state is still one of the PLAYER_SETTINGS states.
                mSettingsDialogDismiss.onNext(Unit)
            }
            if (isLandscape()) {
                ActionBarState.State.PLAYER_SETTINGS_LAND
            } else {
                ActionBarState.State.PLAYER_SETTINGS_PORT
            }
        } else {

            // Only ADS and VIDEOS consult orientation here; the EPG states come already split by
            // navigation state.
            when (mNavigationState) {
                null -> {
                    ActionBarState.State.INITIAL
                }
                NavigationState.ADS -> {
                    if (isLandscape()) ActionBarState.State.ADS_LAND else ActionBarState.State.ADS_PORT
                }
                NavigationState.VIDEOS -> {
                    if (isLandscape()) ActionBarState.State.VIDEOS_LAND else ActionBarState.State.VIDEOS_PORT
                }
                NavigationState.EPG_LANDSCAPE -> {
                    ActionBarState.State.EPG_LAND
                }
                NavigationState.EPG_PORTRAIT -> {
                    ActionBarState.State.EPG_PORT
                }
                NavigationState.CONTENT_MENU -> {
                    ActionBarState.State.CONTENT_MENU
                }
                NavigationState.ADD_MOMENT, NavigationState.SHARE_MOMENT -> {
                    ActionBarState.State.OTHER_HIDE_ALL
                }
                NavigationState.LIVE_EVENT_INACTIVE -> ActionBarState.State.LIVE_EVENT_INACTIVE
                NavigationState.PROFILE -> ActionBarState.State.PROFILE
                NavigationState.CONFIRM_SUBSCRIPTION -> ActionBarState.State.SUBSCRIPTION
                NavigationState.SUBSCRIBE_SCREEN -> ActionBarState.State.SUBSCRIPTION
                NavigationState.MANAGE_SUBSCRIPTIONS -> ActionBarState.State.MANAGE_SUBSCRIPTIONS
                NavigationState.SETTINGS -> ActionBarState.State.SETTINGS
                NavigationState.LEFT_MENU -> {
                    // Example: SETTINGS followed by LEFT_MENU yields SETTINGS; calling with
                    // LEFT_MENU again makes the previous state LEFT_MENU and yields LEFT_MENU.
                    if (mPrevNavigationState == NavigationState.SETTINGS) {
                        ActionBarState.State.SETTINGS
                    } else {
                        ActionBarState.State.LEFT_MENU
                    }
                }
                else -> {
                    // Covers any navigation state not listed above.
                    ActionBarState.State.OTHER
                }
            }
        }
        val actionBarState = ActionBarState(state)
        // A fresh object is built each time, so flags from an earlier emission never carry over.
        // Each branch states only its differences from the setValues defaults; for example,
        // VIDEOS_LAND keeps menu and right container shown, hides search, and shows info, share
        // video and settings.
        when (state) {
            ActionBarState.State.INITIAL -> {
                actionBarState.setValues(rightContainer = false, animated = animated, searchVisibility = false)
            }
            ActionBarState.State.ADS_PORT -> {
                actionBarState.setValues(rightContainer = false, animated = animated, searchVisibility = false)
            }
            ActionBarState.State.ADS_LAND -> {
                actionBarState.setValues(rightContainer = false, animated = animated, searchVisibility = false)
            }
            ActionBarState.State.EPG_PORT -> {
                actionBarState.setValues(rightContainer = false, animated = animated, searchVisibility = false, settingsVisibility = true)
            }
            ActionBarState.State.EPG_LAND -> {
                actionBarState.setValues(menu = false, rightContainer = false, animated = animated, searchVisibility = false)
            }
            ActionBarState.State.PLAYER_SETTINGS_PORT -> {
                actionBarState.setValues(animated = animated, searchVisibility = false, settingsVisibility = true)
            }
            ActionBarState.State.PLAYER_SETTINGS_LAND -> {
                actionBarState.setValues(menu = false, rightContainer = false, animated = animated, searchVisibility = false, settingsVisibility = true)
            }
            ActionBarState.State.VIDEOS_PORT -> {
                actionBarState.setValues(menu = true, animated = animated, searchVisibility = false, settingsVisibility = true)
            }
            ActionBarState.State.VIDEOS_LAND -> {
                actionBarState.setValues(animated = animated, searchVisibility = false, infoVisibility = true, shareVideoVisibility = true, settingsVisibility = true)
            }
            ActionBarState.State.LIVE_EVENT_INACTIVE -> {
                actionBarState.setValues(menu = true, rightContainer = false, animated = animated, searchVisibility = false, shareVisibility = true)
            }
            ActionBarState.State.PROFILE -> {
                actionBarState.setValues(menu = true, rightContainer = false, animated = animated, searchVisibility = false)
            }
            ActionBarState.State.OTHER_SHOW_MENU_ONLY -> {
                actionBarState.setValues(menu = true, rightContainer = false, animated = animated)
            }
            ActionBarState.State.OTHER_HIDE_ALL -> {
                actionBarState.setValues(menu = false, rightContainer = false, animated = animated)
            }
            ActionBarState.State.SUBSCRIPTION -> {
                // animated is not passed, so subscription states are always emitted with animated
                // false.
                actionBarState.setValues(menu = true, rightContainer = false, searchVisibility = false)
            }
            ActionBarState.State.MANAGE_SUBSCRIPTIONS -> {
                actionBarState.setValues(rightContainer = false, animated = animated, searchVisibility = false)
            }
            ActionBarState.State.SETTINGS -> {
                actionBarState.setValues(rightContainer = false, animated = animated, searchVisibility = false)
            }
            else -> {
                // Reached by LEFT_MENU, CONTENT_MENU and OTHER, which get all defaults: menu,
                // right container and search shown.
                actionBarState.setValues(animated = animated)
            }
        }

        // Both visibilities must be non-null for the override; a forced call missing either keeps
        // the per-state values and leaves forced false.
        if (forced && menuVisibility != null && rightContainerVisibility != null) {
            actionBarState.forced = forced
            actionBarState.menuVisibility = menuVisibility
            actionBarState.rightContainerVisibility = rightContainerVisibility
        }
        // Set after the override, so every emitted state carries the latest subtitles flag
        // whatever branch was taken.
        actionBarState.subtitlesEmpty = mSubtitlesEmpty

        mActionBarState.onNext(actionBarState)
    }

    fun onActionBarStateChanged(): Observable<ActionBarState> {
        // doOnNext runs per subscription, so each subscriber adds its own log line for every
        // emission.
        return mActionBarState.doOnNext { DPLog.d("ActionBar state changed to : $it") }
    }
    fun onDismissSettingsChanged(): Observable<Unit> {
        return mSettingsDialogDismiss
    }
}
