/*
 * Declares a += operator for registering an RxJava Disposable with its implementer.
 */
package co.cytero.extenstions.rx2

import io.reactivex.disposables.Disposable

interface AddDisposable {
    operator fun plusAssign(d: Disposable)
}
