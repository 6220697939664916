// Stand-in for Koptional's RxJava 2 extensions (com.gojuno.koptional.rxjava2), which no registry
// serves: keeps the values of Some and drops None.
package com.gojuno.koptional.rxjava2

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

fun <T : Any> Observable<out Optional<T>>.filterSome(): Observable<T> =
    filter { it is Some<T> }.map { (it as Some<T>).value }

fun <T : Any> Flowable<out Optional<T>>.filterSome(): Flowable<T> =
    filter { it is Some<T> }.map { (it as Some<T>).value }

fun <T : Any> Single<out Optional<T>>.filterSome(): Maybe<T> =
    filter { it is Some<T> }.map { (it as Some<T>).value }

fun <T : Any> Maybe<out Optional<T>>.filterSome(): Maybe<T> =
    filter { it is Some<T> }.map { (it as Some<T>).value }
