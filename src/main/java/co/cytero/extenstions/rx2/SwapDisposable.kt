package co.cytero.extenstions.rx2

import io.reactivex.disposables.Disposable

/**
 * Holds one disposable at a time: setting a new one disposes the previous one first.
 */
class SwapDisposable : SwappableDisposable {

    private val inner = TypedSwapDisposable<Disposable>()

    override fun set(disposable: () -> Disposable): Disposable {
        inner.set(disposable)
        return this
    }

    /** Replaces the held disposable with [d]. */
    operator fun plusAssign(d: Disposable) {
        set { d }
    }

    fun clear() = inner.clear()

    fun hasDisposables(): Boolean = inner.hasDisposables()

    override fun dispose() = inner.dispose()

    override fun isDisposed(): Boolean = inner.isDisposed
}
