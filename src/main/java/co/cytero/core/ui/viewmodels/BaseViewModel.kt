/*
 * Collects screen subscriptions in one CompositeDisposable. Both plusAssign forms add to it, and
 * onCleared disposes it before the ViewModel cleanup runs.
 */
package co.cytero.core.ui.viewmodels

import androidx.lifecycle.ViewModel
import co.cytero.extenstions.rx2.AddDisposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the screen view models: it owns the subscriptions added with "+=" and drops them all
 * on dispose, or when the lifecycle owner clears it.
 */
abstract class BaseViewModel : ViewModel(), Disposable, AddDisposable {

    private val disposables = CompositeDisposable()

    override fun plusAssign(d: Disposable) {
        disposables.add(d)
    }

    /** Lets a subscription hand itself over: `observable.subscribe().plusAssign()`. */
    @JvmName("addToDisposables")
    protected fun Disposable.plusAssign() {
        disposables.add(this)
    }

    /**
     * A disposed composite disposes anything added later at once, so subscriptions added after
     * this are cut off immediately.
     */
    override fun dispose() = disposables.dispose()

    override fun isDisposed(): Boolean = disposables.isDisposed

    override fun onCleared() {
        dispose()
        super.onCleared()
    }
}
