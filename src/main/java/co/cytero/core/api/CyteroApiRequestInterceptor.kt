/*
 * Interceptor that appends site and source query parameters to each request URL and sets the
 * app-version header before proceeding down the chain.
 */
package co.cytero.core.api

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class CyteroApiRequestInterceptor(private val microsite: String,
                                  private val source: String,
                                  private val applicationVersion: String) : Interceptor {


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // addQueryParameter appends, so a URL that already has __site or __source ends up with a
        // second copy rather than a replaced value.
        val url = request.url()
                .newBuilder()
                .addQueryParameter(QUERY_PARAM_SITE, microsite)
                .addQueryParameter(QUERY_PARAM_SOURCE, source)
                .build()


        // removeHeader before addHeader keeps a single app-version value.
        return chain.proceed(request.newBuilder()
                .url(url)
                .removeHeader(HEADER_APPLICATION_VERSION)
                .addHeader(HEADER_APPLICATION_VERSION, applicationVersion)
                .build())
    }

    private companion object {
        private const val QUERY_PARAM_SITE = "__site"
        private const val QUERY_PARAM_SOURCE = "__source"
        private const val HEADER_APPLICATION_VERSION = "app-version"
    }
}
