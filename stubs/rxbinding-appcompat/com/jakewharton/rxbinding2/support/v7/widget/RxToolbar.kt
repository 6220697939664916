// Stand-in for RxBinding 2's appcompat Kotlin binding (com.jakewharton.rxbinding2.support.v7.widget):
// Maven Central serves it only for the old support library's Toolbar, not for AndroidX's, which the
// app uses. Only the member the app calls.
package com.jakewharton.rxbinding2.support.v7.widget

import androidx.appcompat.widget.Toolbar
import io.reactivex.Observable

/** Emits on each click of the toolbar's navigation button while subscribed. */
fun Toolbar.navigationClicks(): Observable<Unit> = Observable.create { emitter ->
    setNavigationOnClickListener { if (!emitter.isDisposed) emitter.onNext(Unit) }
    // Nothing checks for the main thread; RxBinding sends an IllegalStateException to an observer
    // that subscribes off the main thread.
    emitter.setCancellable { setNavigationOnClickListener(null) }
}
