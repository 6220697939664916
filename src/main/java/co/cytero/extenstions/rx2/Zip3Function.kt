/*
 * Adapts a Kotlin three-argument lambda to RxJava's Function3, passing all three values through
 * unchanged.
 */
package co.cytero.extenstions.rx2

import io.reactivex.functions.Function3

class Zip3Function<T1 : Any, T2 : Any, T3 : Any, R>(
    private val predicate: (T1, T2, T3) -> R
) : Function3<T1, T2, T3, R> {

    override fun apply(t1: T1, t2: T2, t3: T3): R {
        return predicate.invoke(t1, t2, t3)
    }

}
