/*
 * Builds the readable message text for network log entries. Each message opens with a one-line
 * summary led by a sign from Signs. Impl then adds detail according to the LogLevel fixed at
 * construction: Basic adds nothing, Headers adds headers, and Body adds headers and body. Request
 * error messages ignore the level.
 */
package tv.powr.log.networklog

import okhttp3.Request
import okhttp3.Response

interface NetworkLogMessageFormatter {
    enum class LogLevel {
        Basic, Headers, Body
    }

    fun formatRequestMessage(request: Request): String
    fun formatRequestErrorMessage(request: Request, error: Throwable): String
    fun formatResponseMessage(response: Response): String

    object Signs {
        const val REQUEST = "|>>>"
        const val REQUEST_ERROR = "x>>>"
        const val RESPONSE_SUCCESS = "<<<|"
        const val RESPONSE_ERROR = "<<<x"
    }

    class Impl(private val logLevel: LogLevel) : NetworkLogMessageFormatter {
        override fun formatRequestMessage(request: Request): String {
            val requestStartMessage = "${Signs.REQUEST} ${request.method()} ${request.path()}"
            // At Body level the request body follows the headers text directly, whereas
            // formatResponseMessage inserts an extra newline before the response body.
            return when (logLevel) {
                LogLevel.Basic -> {
                    "$requestStartMessage"
                }
                LogLevel.Headers -> {
                    "$requestStartMessage\n${request.headers()}"
                }
                LogLevel.Body -> {
                    "$requestStartMessage\n${request.headers()}${request.stringBody()}"
                }
            }
        }

        override fun formatRequestErrorMessage(request: Request, error: Throwable): String {
            // A null error message is rendered as the text null by the string template.
            val errorStartMessage =
                "${Signs.REQUEST_ERROR} ${request.path()} [${error::class.java.simpleName}] ${error.message}"
            return errorStartMessage
        }

        override fun formatResponseMessage(response: Response): String {
            val request = response.request()
            // Only codes 200 through 399 count as success, so redirects get the success sign and a
            // 404 or 500 the error sign.
            val success = response.code() in 200..399
            val sign = if (success) Signs.RESPONSE_SUCCESS else Signs.RESPONSE_ERROR
            // Summary order is sign, code, duration in milliseconds, status message, path, e.g.
            // "<<<| 200 250 OK /videos".
            val responseStartMessage =
                "$sign ${response.code()} ${response.receivedResponseAtMillis() - response.sentRequestAtMillis()} ${response.message()} ${request.path()}"


            return when (logLevel) {
                LogLevel.Basic -> {
                    "$responseStartMessage"
                }
                LogLevel.Headers -> {
                    "$responseStartMessage\n${response.headers()}"
                }
                LogLevel.Body -> {
                    "$responseStartMessage\n${response.headers()}\n${response.stringBody()}"
                }
            }
        }

        /**
         * Encoded path only, so summaries omit host and query.
         */
        private fun Request.path(): String = this.url().encodedPath()
    }
}
