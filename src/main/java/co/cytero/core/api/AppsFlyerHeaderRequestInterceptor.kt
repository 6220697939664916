/*
 * OkHttp interceptor that sets the appsflyer-id header on every outgoing request to the given UID,
 * then passes the request down the chain.
 */
package co.cytero.core.api

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AppsFlyerHeaderRequestInterceptor(private val appsFlyerUid: String) :
    Interceptor {
    private val APPS_FLYER_ID_HEADER = "appsflyer-id"

    @Throws(IOException::class)
    override fun intercept( chain: Interceptor.Chain): Response {
        // Removing before adding leaves exactly one header value, since addHeader alone would
        // append a second copy.
        val locker = chain.request().newBuilder()
            .url(chain.request().url())
            .removeHeader(APPS_FLYER_ID_HEADER)
            .addHeader(APPS_FLYER_ID_HEADER,appsFlyerUid)
            .build()
        return chain.proceed(locker)

    }
}
