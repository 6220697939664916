/*
 * Turns an increasing Long into a descending count.
 */
package co.cytero.extenstions.rx2

import io.reactivex.functions.Function

internal class CountdownFunction(private val seconds: Int) : Function<Long, Long> {
    override fun apply(it: Long): Long {
        // With seconds 10, input 3 returns 7.
        return seconds - it
    }
}
