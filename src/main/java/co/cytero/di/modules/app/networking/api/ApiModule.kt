/*
 * Hands Retrofit service interfaces to Dagger as singletons. CyteroApi, AuthApi, PlayUrlApi and
 * ChatBannedApi come from RetrofitModule's shared Retrofit, so they use its Gson converter and
 * scheduler. AnalyticsApi and SearchApi each get their own Retrofit from createApi instead. That
 * Retrofit uses Moshi, a separate eight-thread scheduler and a copy of the injected OkHttpClient
 * with a chosen set of application interceptors. The Moshi converter and call adapter are built
 * lazily on the first such call and shared by both services.
 */
package co.cytero.di.modules.app.networking.api

import co.cytero.core.CoreApplication
import co.cytero.core.api.LogInterceptor
import co.cytero.core.data.network.api.AnalyticsApi
import co.cytero.core.data.network.api.AuthApi
import co.cytero.core.data.network.api.ChatBannedApi
import co.cytero.core.data.network.api.PlayUrlApi
import co.cytero.core.data.network.api.SearchApi
import co.cytero.core.api.model.Thumbnail
import co.cytero.di.modules.app.networking.RetrofitModule
import co.cytero.videoapp.api.CyteroApi

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import dagger.Module
import dagger.Provides

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

import tv.powr.log.networklog.NetworkLog
import tv.powr.log.networklog.NetworkLogMessageFormatter

@Module(includes = [
    RetrofitModule::class
])
object ApiModule {

    /**
     * Moshi consults adapters in registration order, so the Thumbnail.Scalable adapter wins over
     * the reflective Kotlin factory for that type.
     */
    private val retrofitConverter by lazy {
        val moshi = Moshi.Builder()
            .add(Thumbnail.Scalable.Adapter) // Has to be added before KotlinJsonAdapterFactory
            .addLast(KotlinJsonAdapterFactory()) // Has to be added last
            .build()
        MoshiConverterFactory.create(moshi)
    }
    /**
     * A pool distinct from RetrofitModule's, so Analytics and Search calls never compete with the
     * other services for threads.
     */
    private val retrofitCallAdapter by lazy {
        RxJava2CallAdapterFactory.createWithScheduler(Schedulers.from(Executors.newFixedThreadPool(8)))
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideCyteroApi(retrofit: Retrofit): CyteroApi =
            retrofit.create(CyteroApi::class.java)

    @Provides
    @Singleton
    @JvmStatic
    fun provideAuthApi(retrofit: Retrofit): AuthApi =
            retrofit.create(AuthApi::class.java)

    @Provides
    @Singleton
    @JvmStatic
    fun providePlayUrlApi(retrofit: Retrofit): PlayUrlApi =
            retrofit.create(PlayUrlApi::class.java)

    @Provides
    @Singleton
    @JvmStatic
    fun provideChatBannedApi(retrofit: Retrofit): ChatBannedApi =
            retrofit.create(ChatBannedApi::class.java)

    /**
     * Passing the client's own interceptors makes the copy keep the same application interceptors
     * that HttpModule installed.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideAnalyticsApi(httpClient: OkHttpClient): AnalyticsApi =
        createApi(
            CoreApplication.config.endpoint,
            httpClient,
            httpClient.interceptors()
        )

    /**
     * With an empty list, search requests go out without HttpModule's application interceptors,
     * but the cookie jar and other client settings are still copied.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideSearchApi(
        httpClient: OkHttpClient
    ): SearchApi = createApi(
            CoreApplication.config.searchBaseUrl,
            httpClient,
            emptyList()
    )

    /**
     * T is inferred from the provider's declared return type, and reified lets T::class.java
     * resolve there. Each call builds a fresh Retrofit, which runs once per service because the
     * providers are singletons.
     */
    private inline fun <reified T> createApi(
        endpoint: String,
        httpClient: OkHttpClient,
        interceptors: List<Interceptor>
    ) = Retrofit.Builder()
            .baseUrl(endpoint)
            .callFactory(httpClient.clone(interceptors))
            .addConverterFactory(retrofitConverter)
            .addCallAdapterFactory(retrofitCallAdapter)
            .build().create(
                    T::class.java
            )

    // Copies the client but replaces its application interceptors with the given ones
    private fun OkHttpClient.clone(interceptors: List<Interceptor>) =
        newBuilder()
            .apply {
                // Inside the builder's apply, interceptors() is the builder's mutable list, which
                // is separate from the original client's. The bare interceptors is the parameter,
                // so the source client is left unchanged.
                interceptors().apply {
                    clear()
                    addAll(interceptors)
                }
            }
            .build()


    private fun provideLoggingInterceptor() =
            LogInterceptor(NetworkLog.Impl(NetworkLogMessageFormatter.Impl(NetworkLogMessageFormatter.LogLevel.Basic)))
}
