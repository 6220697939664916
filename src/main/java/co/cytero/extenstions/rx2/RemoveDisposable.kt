/*
 * Declares a `-=` operator for taking a Disposable out of a holder.
 */
package co.cytero.extenstions.rx2

import io.reactivex.disposables.Disposable

interface RemoveDisposable {
    operator fun minusAssign(d: Disposable)
}
