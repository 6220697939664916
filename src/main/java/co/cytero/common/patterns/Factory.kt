/*
 * Supplies a value of type T from create, which takes no arguments.
 */
package co.cytero.common.patterns

interface Factory<T> {
    fun create(): T
}
