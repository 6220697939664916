/*
 * Exposes the search bar's query callback as an RxJava Observable of strings.
 */
package co.cytero.tvapp.ui.widgets

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Cancellable

/**
 * Each subscription installs its own listener in the bar's single slot, replacing any earlier one.
 * Disposing clears that slot to null. The stream never completes on its own.
 */
fun SearchBar.onQueryChanged() : Observable<String> {
    return Observable.create(object : ObservableOnSubscribe<String> {
        override fun subscribe(emitter: ObservableEmitter<String>) {
            this@onQueryChanged.setSearchQueryListener(object : SearchBar.SearchQueryListener{
                override fun onQueryChanged(query: CharSequence) {
                    emitter.onNext(query.toString())
                }
            })
            emitter.setCancellable(object : Cancellable{
                override fun cancel() {
                    this@onQueryChanged.setSearchQueryListener(null)
                }
            })
        }
    })
}
