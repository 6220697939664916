/*
 * Presenter base that derives onShown and onHide from two flags, screen visibility and overlay
 * visibility, and keeps two disposal scopes: one from onAttached to onDetached and one from
 * onShown to onHide. The view feeds changeVisibility and changeOverlayVisibility; a combined
 * stream calls onShown when visible without overlay and onHide otherwise.
 */
package co.cytero.videoapp.ui.base

import android.content.res.Resources

import androidx.annotation.CallSuper

import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.IRouter

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

/**
 * Base abstract implementation of presenter for MVVP pattern in app.
 *
 * @param R Class or interface of router.
 */
abstract class BasePresenter<R : IRouter> : IPresenter<R> {

    private var mRouter: R? = null

    private var shownDisposables: CompositeDisposable? = null

    private var attachedDisposables: CompositeDisposable? = null

    private val visibilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val overlayVisibilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    val resources: Resources = CyteroApplication.getInstance().resources

    @CallSuper
    override fun onAttached() {
        // Disposing the previous scope keeps a second onAttached from leaving the old visibility
        // subscription running.
        if (attachedDisposables != null && !attachedDisposables!!.isDisposed) {
            attachedDisposables?.dispose()
        }
        attachedDisposables = CompositeDisposable()
        // Both subjects start false, so subscribing emits false at once and calls onHide; for
        // example visible true with overlay false gives onShown, then overlay true gives onHide,
        // and distinctUntilChanged drops repeated values.
        val visibilityDisposable = Observable.combineLatest(visibilitySubject, overlayVisibilitySubject, BiFunction<Boolean, Boolean, Boolean> { visible, overlayVisible -> visible && !overlayVisible }).distinctUntilChanged()
                .subscribe({ visible -> if (visible) onShown() else onHide() }, { e -> DPLog.e("error: " + e.message) })
        disposeOnDetached(visibilityDisposable)
    }

    override fun onDetached() {
        attachedDisposables?.dispose()
    }

    open fun onShown() {
        // A new scope per show; disposables passed to disposeOnHide before the first onShown are
        // dropped, and those passed after onHide are disposed at once by the disposed container.
        shownDisposables = CompositeDisposable()
    }

    open fun onHide() {
        shownDisposables?.dispose()
    }

    override fun disposeOnHide(disposable: Disposable) {
        shownDisposables?.add(disposable)
    }

    override fun disposeOnDetached(disposable: Disposable) {
        attachedDisposables?.add(disposable)
    }

    override fun changeOverlayVisibility(visible: Boolean) {
        overlayVisibilitySubject.onNext(visible)
    }

    override fun changeVisibility(visible: Boolean) {
        visibilitySubject.onNext(visible)
        onVisibilityChanged(visible)
    }

    override var router: R?
        get() = mRouter
        set(router) {
            this.mRouter = router
        }

    override fun onViewCreated() {

    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
