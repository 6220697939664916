/*
 * Base fragment that runs a toolbar of menu, share, info, cast, search and player-settings buttons
 * and sets their visibility from a stream of ActionBarState values. Views are bound in initViews
 * and onViewCreated. onActivityCreated then gets the activity-scoped view models, attaches click
 * listeners, observes navigation state and subscribes to the helper's state and dismiss streams.
 * Navigation changes update the menu icon and are passed back into actionBarStateHelper, whose
 * emitted states reach refreshByState. Subscriptions live in a CompositeDisposable that
 * onDestroyView disposes, so they are rebuilt for each view lifecycle.
 */
package co.cytero.videoapp.ui.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.mediarouter.app.MediaRouteButton

import co.cytero.core.util.DPLog
import co.cytero.extenstions.find
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.playback.PlaybackManager
import co.cytero.videoapp.ui.dialog.PlayerSettingsDialog
import co.cytero.videoapp.ui.util.ActionBarState
import co.cytero.videoapp.ui.util.ActionBarStateHelper
import co.cytero.videoapp.ui.util.MenuButtonState
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationViewModel
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackControlsViewModel
import co.cytero.videoapp.util.AnimUtil
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.viewmodels.ToolbarViewModel
import co.cytero.videoapp.viewmodels.VideosViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActionBarFragment : Fragment(),
    View.OnClickListener,
    DialogInterface.OnDismissListener {
    private var shareButton: ImageButton? = null
    protected var shareVideo: ImageButton? = null
    protected var infoButton: AppCompatImageView? = null
    protected var menuButton: ImageButton? = null
    protected var mChromecastButton: MediaRouteButton? = null
    private lateinit var mOpenSearchButton: ImageButton
    protected lateinit var mPlayerSettings: ImageButton
    protected var rightButtonsContainer: ViewGroup? = null
    protected lateinit var videosViewModel: VideosViewModel
    protected lateinit var toolbarViewModel: ToolbarViewModel
    private var mMenuButtonState: MenuButtonState? = null
    protected lateinit var navigationViewModel: NavigationViewModel
    protected lateinit var playbackControlsViewModel: PlaybackControlsViewModel

    protected val actionBarStateHelper = ActionBarStateHelper()
    private var mCompositeDisposable: CompositeDisposable? = null

    /**
     * Read only inside refreshByState, so enableSearch and disableSearch take effect at the next
     * emitted state, not at once.
     */
    private var isSearchEnabled = true

    /**
     * Pairs every helper state with forcedHide false; an override can emit true to hide all
     * buttons whatever the state says.
     */
    open fun onStateChanged(): Observable<Pair<ActionBarState, Boolean>> = actionBarStateHelper
        .onActionBarStateChanged()
        .map { newActionBarState -> newActionBarState to false }

    private fun onSettingsDialogDismiss(): Observable<Unit> = actionBarStateHelper.onDismissSettingsChanged()

    /**
     * Must run before onActivityCreated and any refresh, because mOpenSearchButton is lateinit and
     * setSearchVisibility would throw if it were unset.
     */
    open fun initViews(rootView: View) {
        menuButton = rootView.findViewById(R.id.btn_menu)
        shareButton = rootView.findViewById(R.id.btn_share)
        shareVideo = rootView.findViewById(R.id.share_video)
        infoButton = rootView.findViewById(R.id.btn_info)
        mChromecastButton = rootView.findViewById(R.id.btn_chromecast)
        rightButtonsContainer = rootView.findViewById(R.id.right_buttons_container)

        mOpenSearchButton = rootView.findViewById(R.id.btn_search_open)
        mOpenSearchButton.visibility = View.VISIBLE
        // Does nothing when the host activity does not implement OnSearchButtonClicked.
        mOpenSearchButton.setOnClickListener {
            (activity as? OnSearchButtonClicked)?.onShowSearchScreen()
        }
    }

    /**
     * Each flag is ANDed with !forcedHide, so forcedHide true hides every button; the search
     * button also needs isSearchEnabled, e.g. searchVisibility true with search disabled stays
     * hidden.
     */
    protected open fun refreshByState(actionBarState: ActionBarState, forcedHide: Boolean = false) {
        changeVisibilityState(menuButton, actionBarState.menuVisibility && !forcedHide, actionBarState.animated)
        changeVisibilityState(rightButtonsContainer, actionBarState.rightContainerVisibility && !forcedHide, actionBarState.animated)
        changeVisibilityState(shareButton, actionBarState.shareVisibility && !forcedHide, actionBarState.animated)
        changeVisibilityState(infoButton, actionBarState.infoVisibility && !forcedHide, actionBarState.animated)
        changeVisibilityState(shareVideo, actionBarState.shareVideoVisibility && !forcedHide, actionBarState.animated)
        setSearchVisibility(actionBarState.searchVisibility && !forcedHide && isSearchEnabled, actionBarState.animated)
        // With subtitlesEmpty true and moments not allowed, the settings button stays hidden even
        // when settingsVisibility is true.
        val hasSettings = (!actionBarState.subtitlesEmpty || AppSettings.isMomentsAllowed())
        changeVisibilityState(mPlayerSettings, hasSettings
                && actionBarState.settingsVisibility && !forcedHide, actionBarState.animated)
    }

    /**
     * Returns null while the fragment is detached, so childFragmentManager is not used then; the
     * as? cast also gives null if the tag holds a different fragment type.
     */
    fun findPlayerSettingsFragment() = if (isAdded)
        childFragmentManager.findFragmentByTag(PLAYER_SETTING_FRAGMENT) as? PlayerSettingsDialog else
        null

    fun dismissSettingsDialog() {
        findPlayerSettingsFragment()?.let {
            if (it.isAdded) {
                // Allowing state loss lets the dismissal proceed even after the activity has saved
                // its state.
                it.dismissAllowingStateLoss()
            }
        }
    }

    protected open fun setSearchVisibility(searchVisibility: Boolean, animated: Boolean) {
        changeVisibilityState(mOpenSearchButton, searchVisibility, animated)
    }

    override fun onDestroyView() {
        // Disposed before super, and nulled so the next onActivityCreated starts with a fresh
        // container.
        mCompositeDisposable?.dispose()
        mCompositeDisposable = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? MainActivity)?.let {
            toolbarViewModel = ViewModelProviders.of(it).get(ToolbarViewModel::class.java)
            navigationViewModel = ViewModelProviders.of(it).get(NavigationViewModel::class.java)
            videosViewModel = ViewModelProviders.of(it).get(VideosViewModel::class.java)
            playbackControlsViewModel = ViewModelProviders.of(it).get(PlaybackControlsViewModel::class.java)
            setupCastingButtons(it)
        }
        shareButton?.setOnClickListener(this)
        infoButton?.setOnClickListener(this)
        shareVideo?.setOnClickListener(this)
        observeNavigationViewModel()

        // Both streams are observed on the main thread because their handlers change views.
        mCompositeDisposable = CompositeDisposable().apply {
            add(onStateChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (changed, forcedHide) -> refreshByState(changed, forcedHide) })
            add(onSettingsDialogDismiss()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { dismissSettingsDialog() })
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the menu listener is attached again each time;
        // setOnClickListener replaces the previous one.
        setupEvents()
    }

    private fun setupCastingButtons(activity: MainActivity) {
        mChromecastButton?.visibility = View.VISIBLE
        setupChromecastButton(activity.playbackManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mPlayerSettings is lateinit and is first set here, so refreshByState must not run before
        // onViewCreated.
        mPlayerSettings = view.find(R.id.btn_player_settings)
        mPlayerSettings.setOnClickListener(this)
    }

    fun enableSearch() {
        isSearchEnabled = true
    }

    fun disableSearch() {
        isSearchEnabled = false
    }

    interface OnSearchButtonClicked {
        fun onShowSearchScreen()
    }

    private fun observeNavigationViewModel() {
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        navigationViewModel.currentState.observe(viewLifecycleOwner, Observer { newState ->
            updateMenuButton(newState)
            refreshChannelInfo(activity, DataProvider.getInstance().channel)
            // The menu icon is updated first; the helper then gets the new state and may emit an
            // ActionBarState that reaches refreshByState.
            actionBarStateHelper.setNavigationState(newState)
        })
    }

    private fun updateMenuButton(state: NavigationState?) {
        if (state == null) return
        // An open left menu gives ACTIVE_BURGER. The listed top-level screens give
        // INACTIVE_BURGER. Any other state, e.g. a detail screen, gives BACK.
        val buttonState = when (state) {
            NavigationState.LEFT_MENU -> MenuButtonState.ACTIVE_BURGER
            NavigationState.SUBSCRIBE_SCREEN -> MenuButtonState.INACTIVE_BURGER
            NavigationState.SETTINGS -> MenuButtonState.INACTIVE_BURGER
            NavigationState.CONTENT_MENU, NavigationState.EPG_PORTRAIT, NavigationState.EPG_LANDSCAPE -> MenuButtonState.INACTIVE_BURGER
            else -> MenuButtonState.BACK
        }
        // Stored as well as drawn, because the click handler in setupEvents branches on
        // mMenuButtonState.
        menuButton?.setImageLevel(buttonState.level)
        mMenuButtonState = buttonState
    }

    private fun setupChromecastButton(pm: PlaybackManager) {
        mChromecastButton?.let { pm.initMediaRouteButton(it) }
    }

    protected open fun setupEvents() {
        menuButton?.setOnClickListener {
            // Before any navigation state has been seen, a tap logs an error and falls back to a
            // back press.
            if (mMenuButtonState == null) {
                DPLog.e("Menu button state is null")
                activity?.onBackPressed()
            } else {
                when (mMenuButtonState) {
                    MenuButtonState.BACK -> {
                        activity?.onBackPressed()
                    }
                    // ACTIVE_BURGER passes false and INACTIVE_BURGER passes true to
                    // toggleLeftMenu.
                    MenuButtonState.ACTIVE_BURGER -> navigationViewModel.toggleLeftMenu(false)
                    MenuButtonState.INACTIVE_BURGER -> navigationViewModel.toggleLeftMenu(true)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Null views are ignored. Animated changes go through AnimUtil with slide-down or slide-up
     * animations; otherwise visibility switches at once between VISIBLE and GONE.
     */
    protected fun changeVisibilityState(view: View?, visible: Boolean, animated: Boolean) {
        view?.run {
            if (animated) {
                if (visible) AnimUtil.show(this, R.anim.slide_in_down) else AnimUtil.hide(this, R.anim.slide_out_up)
            } else
                visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Both this and changeVisibility only notify the helper; the buttons change when the resulting
     * state comes back through onStateChanged.
     */
    fun refreshAfterConfigChange() {
        actionBarStateHelper.refreshAfterConfigChange()
    }

    fun changeVisibility(menuVisible: Boolean, rightContainerVisible: Boolean, animated: Boolean) {
        actionBarStateHelper.forceChange(menuVisible, rightContainerVisible, animated)
    }

    /**
     * No-op hooks; the navigation observer calls the two-argument form on every state change with
     * the DataProvider channel.
     */
    open fun refreshChannelInfo(o: Any?) {}

    open fun refreshChannelInfo(context: Context?, o: Any?) {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_player_settings -> {
                // The helper is told the settings dialog is showing before the dialog is created,
                // and the dialog is only shown when the activity is a MainActivity.
                actionBarStateHelper.setPlayerSettingsShowing(true, true)
                (activity as MainActivity?)?.let {
                    PlayerSettingsDialog().show(childFragmentManager, PLAYER_SETTING_FRAGMENT)
                    DPLog.d("Player settings dialog show")
                }
            }
            else -> toolbarViewModel.onViewClicked(v)
        }
    }

    /**
     * Clears the showing flag the settings click set, so the helper can emit the toolbar state
     * again.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        actionBarStateHelper.setPlayerSettingsShowing(false, true)
    }

    fun buttonsEnabled(isEnabled: Boolean) {
        // Runs only while the view exists. Neither the menu button nor the player-settings button
        // is changed, and enabling the container does not change its children.
        view?.run {
            shareButton?.isEnabled = isEnabled
            shareVideo?.isEnabled = isEnabled
            infoButton?.isEnabled = isEnabled
            mChromecastButton?.isEnabled = isEnabled
            rightButtonsContainer?.isEnabled = isEnabled
        }
    }

    companion object {
        /**
         * The same tag is used to show the dialog and to look it up for dismissal.
         */
        const val PLAYER_SETTING_FRAGMENT = "player_Settings_fragment"
    }
}
