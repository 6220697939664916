/*
 * Builds the singleton OkHttpClient behind the Retrofit setup, with an in-memory cookie jar and
 * two application interceptors. The microsite, source, version name and AppsFlyer UID are read
 * once, when the client is built, so later changes to them only take effect in a new client.
 */
package co.cytero.di.modules.app.networking.http

import android.content.Context

import co.cytero.core.CoreApplication
import co.cytero.core.api.AppsFlyerHeaderRequestInterceptor
import co.cytero.core.api.LogInterceptor
import co.cytero.core.api.CyteroApiRequestInterceptor
import co.cytero.core.util.AppUtil
import co.cytero.videoapp.util.AppSettings

import com.appsflyer.AppsFlyerLib

import dagger.Module
import dagger.Provides

import java.net.CookieManager
import java.net.CookiePolicy

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

import okhttp3.CookieJar
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

import tv.powr.log.networklog.NetworkLog
import tv.powr.log.networklog.NetworkLogMessageFormatter

@Module
object HttpModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideOkHttpClient(context: Context): OkHttpClient {
        // Application interceptors run in the order added, so the API request interceptor runs
        // before the AppsFlyer one.
        return OkHttpClient.Builder()
                .cookieJar(provideCookieJar())
                .addInterceptor(provideApiRequestInterceptor(context))
                .addInterceptor(provideAppsFlyerInterceptor(context))
                .build()
    }

    private fun provideCookieJar(): CookieJar {
        // A null store means the default in-memory store, so cookies are lost with the process.
        // ACCEPT_ORIGINAL_SERVER accepts only cookies whose domain matches the host that sent
        // them.
        val cookieManager = CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        return JavaNetCookieJar(cookieManager)
    }

    private fun provideApiRequestInterceptor(context: Context) =
            CyteroApiRequestInterceptor(AppSettings.getMicrosite(),
                    AppUtil.getSource(context), CoreApplication.config.versionName)

    private fun provideAppsFlyerInterceptor(context: Context) =
        AppsFlyerHeaderRequestInterceptor(
            if (CoreApplication.config.hasAppsflyerAnalytics)  {
                // An empty string is passed when analytics is off or the library has no UID yet.
                AppsFlyerLib.getInstance().getAppsFlyerUID(context) ?: ""
            } else ""
        )


    private fun provideLoggingInterceptor() =
            LogInterceptor(NetworkLog.Impl(NetworkLogMessageFormatter.Impl(NetworkLogMessageFormatter.LogLevel.Basic)))
}
