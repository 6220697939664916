/*
 * Fragment base that merges the user-visible hint, resumed state, hidden flag and parent container
 * visibility into one screen-visible flag, calling onVisibilityChanged only when it flips.
 * Subscriptions given to disposeOnDetach live until onDestroyView. Analytics screen reports are
 * sent once per screen until the fragment turns invisible, and the progress methods fade a
 * subclass-supplied view.
 */
package co.cytero.videoapp.ui.base

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.util.AnimUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseFragment : Fragment() {
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * True between onResume and onPause.
     */
    protected var resumed: Boolean = false
        private set

    private var prevVisibility: Boolean = false

    var containerVisibility = true
        set(v) {
            field = v
            refreshVisibility()
        }

    private var prevScreen: Screen? = null

    protected open fun onVisibilityChanged(visible: Boolean) {
        if (!visible) {
            prevScreen = null
        }
    }

    fun disposeOnDetach(disposable: Disposable) {
        // Recreated after onDestroyView disposed it, since a disposed CompositeDisposable would
        // dispose new items immediately; a view created again thus gets a working container.
        if (mCompositeDisposable == null || mCompositeDisposable!!.isDisposed) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(disposable)
    }

    override fun onDestroyView() {
        mCompositeDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // A null view, a null parent or a parent that is not a ViewGroup gives false, so the
        // fragment stays invisible until containerVisibility is set true.
        containerVisibility =
                (this.view?.parent as? ViewGroup)?.visibility == View.VISIBLE
        refreshVisibility()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        refreshVisibility()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        refreshVisibility()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        refreshVisibility()
    }

    private fun refreshVisibility() {
        val visibility = isScreenVisible()
        // Example: resumed, hint true and not hidden gives true; hiding flips it to false with one
        // callback, and a second onHiddenChanged(true) causes no further callback.
        if (prevVisibility != visibility) {
            onVisibilityChanged(visibility)
            prevVisibility = visibility
        }
    }

    /**
     * Return true if fragment is visible on screen.
     */
    fun isScreenVisible(): Boolean {
        return userVisibleHint && isResumed && containerVisibility && !isHidden
    }

    /**
     * Set screen selection.
     */
    fun setScreenSelection(screen: Screen) {
        // Repeated calls with the same screen send nothing; onVisibilityChanged(false) clears
        // prevScreen so the next call reports again.
        if (prevScreen != screen) {
            AnalyticsHelper.goingToScreen(screen)
            prevScreen = screen
        }
    }

    /**
     * Return true if app is in landscape mode.
     */
    protected open val isLandscape: Boolean get() = Configuration.ORIENTATION_LANDSCAPE == CyteroApplication.getInstance().resources.configuration.orientation

    open fun showLoadingProgress() {
        // Ignored while the fragment is not added to an activity.
        if (!isAdded) {
            return
        }
        getLoadingProgressView()?.run { AnimUtil.showWithFade(this) }
    }

    open fun hideLoadingProgress() {
        if (!isAdded) {
            return
        }
        getLoadingProgressView()?.run { AnimUtil.hideWithFade(this) }
    }

    /**
     * Null by default, which makes both progress methods do nothing.
     */
    protected open fun getLoadingProgressView(): View? = null
}
