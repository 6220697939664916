/*
 * Writes structured log entries for HTTP requests, request failures and responses. Impl pairs each
 * key from Field with a value read from the okhttp Request or Response, adds a tag from Tags and a
 * readable message from the injected NetworkLogMessageFormatter, and passes them all to Log.log.
 * Response entries repeat the request fields by reading response.request().
 */
package tv.powr.log.networklog

import okhttp3.Request
import okhttp3.Response

import tv.powr.logger.Log

interface NetworkLog {
    fun logRequest(request: Request)
    fun logRequestError(request: Request, error: Throwable)
    fun logResponse(response: Response)

    /**
     * Key names for the pairs given to Log.log; the three request keys appear in entries of all
     * three kinds.
     */
    object Field {
        const val requestUrl = "http.request.url"
        const val requestPath = "http.request.path"
        const val requestLength = "http.request.body.bytes"
        const val responseCode = "http.response.status_code"
        const val responseDuration = "http.response.duration"
        const val responseLength = "http.response.body.bytes"
        const val responseContent = "http.response.body.content"
    }

    class Impl(private val messageFormatter: NetworkLogMessageFormatter) : NetworkLog {
        override fun logRequest(request: Request) {
            Log.log(
                4,
                Field.requestLength to request.contentLength(),
                Field.requestPath to request.path(),
                Field.requestUrl to request.stringUrl(),
                "tag" to Tags.REQUEST,
                "message" to messageFormatter.formatRequestMessage(request)
            )
        }

        /**
         * Same fields and level as logRequest; only the tag and message differ, and the error
         * itself appears only inside the formatted message.
         */
        override fun logRequestError(request: Request, error: Throwable) {
            Log.log(
                4,
                Field.requestLength to request.contentLength(),
                Field.requestPath to request.path(),
                Field.requestUrl to request.stringUrl(),
                "tag" to Tags.REQUEST_ERROR,
                "message" to messageFormatter.formatRequestErrorMessage(request, error)
            )
        }

        override fun logResponse(response: Response) {
            // Codes 400 and above log at 5, so a 404 logs at 5 and a 302 at 4; the duration field
            // is received minus sent time, e.g. 1250 - 1000 gives 250.
            val level = if (response.code() >= 400) 5 else 4
            // The response body is only attached for 400 responses
            val pairs = listOfNotNull(
                Field.requestLength to response.request().contentLength(),
                Field.requestPath to response.request().path(),
                Field.requestUrl to response.request().stringUrl(),
                Field.responseCode to response.code(),
                Field.responseDuration to (response.receivedResponseAtMillis() - response.sentRequestAtMillis()),
                Field.responseLength to response.contentLength(),
                "tag" to Tags.RESPONSE,
                "message" to messageFormatter.formatResponseMessage(response),

                if (response.code() == 400)
                    Field.responseContent to response.stringBody() else null
            )
            // listOfNotNull drops the body pair unless the code is 400, so a 500 entry has eight
            // pairs and a 400 entry nine; the spread passes them as varargs.
            Log.log(level, *pairs.toTypedArray())
        }

        /**
         * Encoded path only, without host or query; stringUrl keeps the full URL.
         */
        private fun Request.path(): String = this.url().encodedPath()
        private fun Request.stringUrl(): String = this.url().toString()
    }

    /**
     * Values written under the "tag" key, one per Impl method.
     */
    object Tags {
        const val REQUEST = "http-request"
        const val REQUEST_ERROR = "http-request-error"
        const val RESPONSE = "http-response"
    }
}
