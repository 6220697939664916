/*
 * Declares a single clear() method taking no arguments and returning nothing.
 */
package co.cytero.extenstions.rx2

interface ClearDisposable {
    fun clear()
}
