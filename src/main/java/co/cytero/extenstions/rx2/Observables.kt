package co.cytero.extenstions.rx2

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import org.reactivestreams.Publisher

/**
 * Factories that take Kotlin lambdas where RxJava takes its function interfaces.
 */
object Observables {

    /** A disposable that runs [action] once, when it is disposed. */
    fun doOnDispose(action: () -> Unit): Disposable = io.reactivex.disposables.Disposables.fromAction(action)

    fun <T1 : Any, T2 : Any> combineLatest(
        source1: ObservableSource<T1>,
        source2: ObservableSource<T2>
    ): Observable<Pair<T1, T2>> = Observable.combineLatest(source1, source2, BiFunction { t1, t2 -> t1 to t2 })

    inline fun <T1 : Any, T2 : Any, R : Any> combineLatest(
        source1: ObservableSource<T1>,
        source2: ObservableSource<T2>,
        crossinline combiner: (T1, T2) -> R
    ): Observable<R> = Observable.combineLatest(source1, source2, BiFunction { t1, t2 -> combiner(t1, t2) })

    inline fun <T1 : Any, T2 : Any, T3 : Any, R : Any> combineLatest(
        source1: ObservableSource<T1>,
        source2: ObservableSource<T2>,
        source3: ObservableSource<T3>,
        crossinline combiner: (T1, T2, T3) -> R
    ): Observable<R> = Observable.combineLatest(source1, source2, source3, Function3 { t1, t2, t3 -> combiner(t1, t2, t3) })
}

inline fun <reified R : Any> Observable<*>.ofType(): Observable<R> = ofType(R::class.java)

fun <T : Any, U : Any> Observable<T>.withLatestFrom(other: ObservableSource<U>): Observable<Pair<T, U>> =
    withLatestFrom(other, BiFunction { t, u -> t to u })

inline fun <T : Any, U : Any, R : Any> Observable<T>.withLatestFrom(
    other: ObservableSource<U>,
    crossinline combiner: (T, U) -> R
): Observable<R> = withLatestFrom(other, BiFunction<T, U, R> { t, u -> combiner(t, u) })

fun <T : Any, U : Any> Flowable<T>.withLatestFrom(other: Publisher<U>): Flowable<Pair<T, U>> =
    withLatestFrom(other, BiFunction { t, u -> t to u })

fun <T : Any, U1 : Any, U2 : Any> Observable<T>.withLatestFrom(
    other1: ObservableSource<U1>,
    other2: ObservableSource<U2>
): Observable<Triple<T, U1, U2>> = withLatestFrom(other1, other2, Function3 { t, u1, u2 -> Triple(t, u1, u2) })
