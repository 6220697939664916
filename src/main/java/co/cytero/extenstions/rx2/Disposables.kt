package co.cytero.extenstions.rx2

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A group of disposables that can be added to with "+=", removed from with "-=", cleared, and
 * disposed together.
 */
interface Disposables : Disposable, AddDisposable, RemoveDisposable, ClearDisposable {

    class Impl : Disposables {

        private val composite = CompositeDisposable()

        override fun plusAssign(d: Disposable) {
            composite.add(d)
        }

        override fun minusAssign(d: Disposable) {
            composite.remove(d)
        }

        override fun clear() = composite.clear()

        override fun dispose() = composite.dispose()

        override fun isDisposed(): Boolean = composite.isDisposed
    }
}
