/*
 * Holds a previous and a current value of the same non-null type.
 */
package co.cytero.extenstions.rx2

data class Diff<out T : Any>(val prev: T, val curr: T)
