/*
 * Adapts a Kotlin four-argument lambda to RxJava's Function4; the Any bounds exclude nullable
 * inputs.
 */
package co.cytero.extenstions.rx2

import io.reactivex.functions.Function4

class Zip4Function<T1 : Any, T2 : Any, T3 : Any, T4 : Any, R>(
    private val predicate: (T1, T2, T3, T4) -> R
) : Function4<T1, T2, T3, T4, R> {

    override fun apply(t1: T1, t2: T2, t3: T3, t4: T4): R {
        return predicate.invoke(t1, t2, t3, t4)
    }

}
