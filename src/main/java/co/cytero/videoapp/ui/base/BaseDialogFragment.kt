/*
 * Dialog fragment base that merges several lifecycle signals into one visibility flag and reports
 * only its changes. onResume, onPause, onHiddenChanged, setUserVisibleHint and the
 * containerVisibility setter all call refreshVisibility, which calls onVisibilityChanged when the
 * combined value flips. It owns a CompositeDisposable disposed in onDetach and dedupes analytics
 * screen reports while visible.
 */
package co.cytero.videoapp.ui.base

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseDialogFragment : DialogFragment() {

    private var mCompositeDisposable: CompositeDisposable? = null

    private var prevVisibility: Boolean = false

    var containerVisibility = true
        set(v) {
            field = v
            refreshVisibility()
        }

    private var prevScreen: Screen? = null

    protected open fun onVisibilityChanged(visible: Boolean) {
        if (!visible) {
            // Clearing prevScreen lets setScreenSelection report the same screen again after the
            // dialog reappears.
            prevScreen = null
        }
    }

    fun disposeOnDetach(disposable: Disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // made after onDetach.
        if (mCompositeDisposable == null || mCompositeDisposable!!.isDisposed) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(disposable)
    }

    override fun onDetach() {
        mCompositeDisposable?.dispose()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Reads the visibility of the view's parent container; the setter already refreshes, so
        // the following call changes nothing unless state moved in between.
        containerVisibility =
                (this.view?.parent as ViewGroup).visibility == View.VISIBLE
        refreshVisibility()
    }

    override fun onPause() {
        super.onPause()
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
        if (prevVisibility != visibility) {
            onVisibilityChanged(visibility)
            prevVisibility = visibility
        }
    }

    fun isScreenVisible(): Boolean {
        return userVisibleHint && isResumed && containerVisibility && !isHidden
    }

    fun setScreenSelection(screen: Screen) {
        if (prevScreen != screen) {
            AnalyticsHelper.goingToScreen(screen)
            prevScreen = screen
        }
    }
}
