/*
 * Creates child disposables and registers each one with an AddDisposable parent through +=, and
 * wraps RxJava's fromAction to build disposables that run a callback.
 */
package co.cytero.extenstions.rx2

import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables as RxDisposable

inline fun AddDisposable.newChildSwapDisposable() = SwapDisposable().apply { this@newChildSwapDisposable += this }
inline fun <T : Disposable> AddDisposable.newChildTypedSwapDisposable() =
    TypedSwapDisposable<T>().apply { this@newChildTypedSwapDisposable += this }

inline fun AddDisposable.newChildDisposable(): Disposables = Disposables.Impl()
    .apply { this@newChildDisposable += this }

/** Runs [onInit] right away and returns a disposable that runs [onDispose] when disposed. */
inline fun autoRelease(onInit: () -> Unit, noinline onDispose: () -> Unit): Disposable {
    onInit()
    // The name is fully qualified because Disposables in this package names a different type.
    return io.reactivex.disposables.Disposables.fromAction(onDispose)
}

/**
 * Ignores its receiver; the RxDisposable alias lets it reach RxJava's factory.
 */
fun Disposables.fromAction(action: () -> Unit): Disposable = RxDisposable.fromAction(action)
