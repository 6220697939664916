/*
 * Interceptor that logs each request, then either its response or the exception raised while
 * proceeding; the exception is rethrown, so logging never swallows a failure.
 */
package co.cytero.core.api

import okhttp3.Interceptor
import okhttp3.Response
import tv.powr.log.networklog.NetworkLog

class LogInterceptor(private val log: NetworkLog) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        log.logRequest(request)

        try {
            val response = chain.proceed(request)

            log.logResponse(response)

            return response
        } catch (e: Exception) {
            log.logRequestError(request, e)
            throw e
        }

    }
}
