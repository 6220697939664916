/*
 * A Disposable whose `set` builds its content from a factory lambda.
 */
package co.cytero.extenstions.rx2

import io.reactivex.disposables.Disposable

interface SwappableDisposable : Disposable {
    fun set(disposable: () -> Disposable): Disposable
}
