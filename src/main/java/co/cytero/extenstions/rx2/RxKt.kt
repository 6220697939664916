/*
 * Kotlin extension helpers over RxJava 2 streams: filter and map shortcuts, NetworkResult success
 * mapping, combining items with the latest value of another stream, switching an inner stream on
 * and off, diffs of consecutive values, and CompositeDisposable operators. Every subscribeNoErrors
 * and subscribeNoEvents variant sends onError to the shared processExceptionSafely handler. The
 * helpers hold no state of their own and only build new operator chains on each call.
 */
package co.cytero.extenstions.rx2

import co.cytero.core.data.network.NetworkResult
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

/**
 * Shared onError handler for the subscribeNoErrors overloads. Its body is empty, so an error ends
 * the subscription without any report.
 */
private val processExceptionSafely: (Throwable) -> Unit = { }

inline fun <T> Observable<T>.events(): Observable<Unit> = map { }

inline fun <T> Single<T>.completes(): Single<Unit> = map { }

inline fun <T> Observable<T>.skipFirst(): Observable<T> = skip(1)

inline fun <T> Observable<T>.takeFirst(): Observable<T> = take(1)

inline fun Observable<Boolean>.filterTrue(): Observable<Boolean> = filterTrue { it }

fun <T> Observable<T>.filterTrue(predicate: (T) -> Boolean): Observable<T> = filter(predicate)

inline fun <T : Any> Observable<T>.filterFalse(crossinline predicate: (T) -> Boolean): Observable<T> = filter { !predicate(it) }

inline fun <T : Any> Observable<T>.filterEqualTo(other: T): Observable<T> = filter { it == other }

inline fun <T : Any> Observable<T>.filterNotEqualTo(other: T): Observable<T> = filter { it != other }

inline fun <T : Any> Observable<T>.mapEqualTo(other: T): Observable<Boolean> = map { it == other }

inline fun <T : Any> Observable<T>.mapNotEqualTo(other: T): Observable<Boolean> = map { it != other }

inline fun <reified S : Any> Observable<*>.filterType(): Observable<S> = ofType(S::class.java)

/**
 * Applies map only to Success data. Error values pass through unchanged, so only the element type
 * changes.
 */
inline fun <V : Any, R : Any> Observable<NetworkResult<V>>.mapSuccess(crossinline map: (V) -> R): Observable<NetworkResult<R>> =
    map {
        when (it) {
            is NetworkResult.Success -> NetworkResult.Success<R>(map.invoke(it.data))
            is NetworkResult.Error -> it
        }
    }

/**
 * Upstream items are dropped until filterSource has emitted once. After that, each item is kept
 * only if filter accepts filterSource's most recent value.
 */
inline fun <T, S> Observable<T>.filterByLatestFrom(filterSource: Observable<S>, crossinline filter: (S) -> Boolean): Observable<T> =
    this.withLatestFrom(filterSource) { t1, t2 -> t1 to t2 }.filterBySecondAndMapFirst(filter = filter)

inline fun <T, S> Observable<Pair<T, S>>.filterBySecondAndMapFirst(crossinline filter: (S) -> Boolean): Observable<T> =
    this.filter { filter.invoke(it.second) }.map { it.first }

inline fun <T, S> Observable<T>.mapToLatestFrom(filterSource: Observable<S>): Observable<S> =
    this.withLatestFrom(filterSource) { _, second -> second }

/**
 * distinctUntilChanged keeps a repeated true from restarting the inner stream. For example, true,
 * true, false uses one producer call, then stops it.
 */
inline fun <T> Observable<Boolean>.distinctSwitchOnOff(crossinline streamProducer: () -> Observable<T>): Observable<T> =
    this.distinctUntilChanged().switchOnOff { streamProducer() }

/**
 * Each true builds a new stream. On false, switchMap disposes the current inner stream and
 * switches to never, which emits nothing until the next true.
 */
inline fun <T> Observable<Boolean>.switchOnOff(crossinline streamProducer: () -> Observable<T>): Observable<T> =
    this.switchMap { if (it) streamProducer() else Observable.never<T>() }

/**
 * Pairs each distinct value with its predecessor through a sliding window of two. For example, 1,
 * 1, 2, 3 gives Diff(1, 2) then Diff(2, 3).
 */
fun <T : Any> Observable<T>.diff(): Observable<Diff<T>> =
    distinctUntilChanged().buffer(2, 1).map { Diff(prev = it[0], curr = it[1]) }

operator fun CompositeDisposable.plusAssign(d: Disposable) {
    this.add(d)
}

operator fun CompositeDisposable.minusAssign(d: Disposable) {
    this.remove(d)
}

/**
 * scan emits the seed before any item, and skip(1) removes it. For example, seed 0 with addition
 * over 1, 2 emits 1, 3 instead of 0, 1, 3.
 */
inline fun <R : Any, T> Observable<T>.scanSkippingInitial(initial: R, crossinline accumulator: (R, T) -> R) =
    this.scan(initial, BiFunction { t1, t2 -> accumulator.invoke(t1, t2) }).skip(1)

fun <T> Observable<T>.subscribeNoErrors(onNext: (T) -> Unit): Disposable =
    this.subscribe(onNext, processExceptionSafely)

inline fun <T> Observable<T>.subscribeNoEvents(): Disposable =
    this.subscribeNoErrors { }

/**
 * Only the observer's onNext is used. Its onError, onComplete and onSubscribe are never called by
 * this subscription.
 */
fun <T> Observable<T>.subscribeNoErrors(observer: Observer<in T>): Disposable =
    this.subscribe(observer::onNext, processExceptionSafely)

fun <T> Observable<T>.subscribeNoErrors(consumer: Consumer<in T>): Disposable =
    this.subscribe(consumer::accept, processExceptionSafely)

fun <T> Flowable<T>.subscribeNoErrors(onNext: (T) -> Unit): Disposable =
    this.subscribe(onNext, processExceptionSafely)

inline fun <T> Flowable<T>.subscribeNoEvents(): Disposable =
    this.subscribeNoErrors { }

inline fun <T> Single<T>.subscribeNoEvents(): Disposable =
    this.subscribeNoErrors { }

fun <T> Single<T>.subscribeNoErrors(onSuccess: (T) -> Unit): Disposable =
    this.subscribe(onSuccess, processExceptionSafely)

inline fun <T, R> Observable<List<T>>.mapList(crossinline transform: (T) -> R): Observable<List<R>> = map { it.map { item -> transform(item) } }

/**
 * Each element expands into a list, and the results are concatenated in order into one flat list
 * per emission.
 */
inline fun <T, R> Observable<List<T>>.flatMapList(crossinline transform: (T) -> List<R>): Observable<List<R>> =
    map { it.flatMap { item -> transform(item) } }

fun Observable<Boolean>.filterFalse(): Observable<Boolean> = filter { !it }
