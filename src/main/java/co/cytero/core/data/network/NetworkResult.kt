/*
 * Wraps a network outcome as success data or a throwable; the helpers run or transform only
 * successes.
 */
package co.cytero.core.data.network

import kotlin.Unit

sealed class NetworkResult<out T : Any> {

    data class Success<T: Any>(val data: T) : NetworkResult<T>()
    data class Error(val exception: Throwable) : NetworkResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception, message=${exception.message}]"
        }
    }

    fun doIfSuccess(action: (T) -> Unit) {
        if (this is Success) action(data)
    }

    /**
     * Error is typed NetworkResult<Nothing>, so the same instance passes through unchanged as any
     * NetworkResult<R>.
     */
    fun <R: Any> mapSuccess(map: (T) -> R): NetworkResult<R> {
        return when (this) {
            is Success<T> -> Success(map(data))
            is Error -> this
        }
    }
}
