/*
 * Supplies Dagger with the app-wide Retrofit, pointed at the configured endpoint and running on
 * HttpModule's OkHttpClient, with a Gson converter built from GsonModule's Gson and an RxJava2
 * call adapter. Retrofit and the call adapter factory are singletons, while the converter factory
 * is built anew on each request for it.
 */
package co.cytero.di.modules.app.networking

import android.content.Context

import co.cytero.core.CoreApplication
import co.cytero.di.modules.app.networking.http.HttpModule
import co.cytero.di.modules.app.networking.json.GsonModule

import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module(includes = [
    GsonModule::class,
    HttpModule::class
])
object RetrofitModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideRetrofit(context: Context,
                        httpClient: OkHttpClient,
                        converterFactory: Converter.Factory,
                        callAdapterFactory: CallAdapter.Factory): Retrofit {
        // Retrofit rejects a base URL whose path does not end in "/", so the configured endpoint
        // must keep that trailing slash.
        return Retrofit.Builder()
                .baseUrl(CoreApplication.config.endpoint)
                .client(httpClient)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .build()
    }

    @Provides
    @JvmStatic
    fun provideConverterFactory(gson: Gson): Converter.Factory {
        // Unscoped, so every injection of Converter.Factory gets a new wrapper around the injected
        // Gson.
        return GsonConverterFactory.create(gson)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideCallAdapterFactory(): CallAdapter.Factory {
        // Every Rx call created through this adapter subscribes on this fixed pool, so requests
        // run on one of eight worker threads instead of the subscriber's thread.
        return RxJava2CallAdapterFactory.createWithScheduler(Schedulers.from(Executors.newFixedThreadPool(8)))
    }

}
