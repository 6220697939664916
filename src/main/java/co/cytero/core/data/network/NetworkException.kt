/*
 * A sealed RuntimeException hierarchy that classifies network failures; CommonPipelines never
 * retries Unauthorized or any Business subtype.
 */
package co.cytero.core.data.network

sealed class NetworkException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause) {
    /**
     * Takes no cause, so its cause is always null.
     */
    class Unauthorized(message: String? = null) : NetworkException(message, null)

    class Connectivity(message: String? = null, cause: Throwable? = null) : NetworkException(message, cause)
    class Generic(message: String? = null, cause: Throwable? = null) : NetworkException(message, cause)
    class Conversion(message: String? = null, cause: Throwable? = null) : NetworkException(message, cause)

    sealed class Business(message: String? = null, cause: Throwable? = null) : NetworkException(message, cause) {
        /**
         * The only Business subtype, carrying an optional error code alongside the message.
         */
        class Other(message: String? = null, val code: String? = null, cause: Throwable? = null) : Business(message, cause)
    }
}
