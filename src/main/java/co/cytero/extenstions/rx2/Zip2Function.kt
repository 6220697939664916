/*
 * Adapts a Kotlin two-argument lambda to RxJava's BiFunction, passing both values straight
 * through.
 */
package co.cytero.extenstions.rx2

import io.reactivex.functions.BiFunction

class Zip2Function<T1 : Any, T2 : Any, R>(
    private val predicate: (T1, T2) -> R
) : BiFunction<T1, T2, R> {

    override fun apply(t1: T1, t2: T2): R {
        return predicate.invoke(t1, t2)
    }

}
