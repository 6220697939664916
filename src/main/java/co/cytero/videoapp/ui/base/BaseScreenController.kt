/*
 * Ties a controller's subscriptions to its fragment. An observer added at construction disposes
 * them all on ON_DESTROY, and the fragment forwards configuration changes to the controller.
 */
package co.cytero.videoapp.ui.base

import android.content.res.Configuration

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Screen logic kept beside its fragment: subscriptions given to disposeOnDestroy end when the
 * fragment is destroyed.
 */
abstract class BaseScreenController(fragment: Fragment) {

    private val destroyDisposables = CompositeDisposable()

    init {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // dispose, not clear: anything passed to disposeOnDestroy after this point is
                // disposed at once.
                destroyDisposables.dispose()
            }
        })
    }

    /**
     * Subclasses hand each subscription here instead of tracking it themselves.
     */
    protected fun disposeOnDestroy(disposable: Disposable) {
        destroyDisposables.add(disposable)
    }

    /**
     * Forwarded by the fragment; controllers that lay out for the orientation override it.
     */
    open fun onConfigurationChanged(newConfig: Configuration) {
    }
}
