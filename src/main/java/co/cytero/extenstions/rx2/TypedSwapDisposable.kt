package co.cytero.extenstions.rx2

import io.reactivex.disposables.Disposable

/**
 * This disposable container proffers a mutable reference to a single disposable resource.
 * Setting a new inner disposable results in disposing the old disposable.
 */
class TypedSwapDisposable<T : Disposable> @Deprecated("Use 'newChildTypedSwapDisposable' instead") constructor() : Disposable {

    private var currentDisposable: T? = null
    private var disposed: Boolean = false

    @Synchronized
    override fun isDisposed(): Boolean = disposed

    /**
     * Disposes the inner disposable child.
     */
    @Synchronized
    override fun dispose() {
        (currentDisposable)?.dispose()
        currentDisposable = null
        disposed = true
    }

    /**
     * Sets the inner disposable resource, disposing the current inner disposable first.
     *
     * @param disposable provides the object to set as the inner disposable resource
     */
    @Synchronized
    fun set(disposable: () -> T) {
        // The previous inner disposable is disposed before the factory runs, so the old and new
        // resources never exist together.
        clear()
        currentDisposable = disposable.invoke()
    }

    @Synchronized
    fun clear() {
        (currentDisposable)?.dispose()
        currentDisposable = null
    }

    @Synchronized
    fun hasDisposables(): Boolean = currentDisposable != null

    /**
     * Returns null without calling the lambda when nothing is held. The lambda runs while the lock
     * is held.
     */
    @Synchronized
    fun <R> runOnInner(lambda: (T) -> R): R? = currentDisposable?.let(lambda)
}
