/*
 * A single shared BiFunction that pairs two values as Pair(first, second), keeping their order.
 */
package co.cytero.extenstions.rx2

import io.reactivex.functions.BiFunction

object ZipToPairFunction : BiFunction<Any, Any, Pair<Any, Any>> {

    override fun apply(t1: Any, t2: Any): Pair<Any, Any> {
        return Pair(t1, t2)
    }

}
