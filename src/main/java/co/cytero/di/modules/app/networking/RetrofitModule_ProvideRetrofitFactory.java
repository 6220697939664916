/*
 * Assembles the Retrofit binding from four dependencies: a Context, an OkHttpClient, a
 * Converter.Factory and a CallAdapter.Factory. The constructor only stores the providers, and
 * nothing is resolved until get(). get() pulls each value and hands them to the static
 * provideRetrofit, which delegates to RetrofitModule. Callers can either wrap providers with
 * create() or pass already-resolved values straight to provideRetrofit.
 */
package co.cytero.di.modules.app.networking;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RetrofitModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  private final Provider<CallAdapter.Factory> callAdapterFactoryProvider;

  public RetrofitModule_ProvideRetrofitFactory(Provider<Context> contextProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
    this.contextProvider = contextProvider;
    this.httpClientProvider = httpClientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // On every call the providers are read left to right in parameter order. The result is not
    // cached, so each get() runs RetrofitModule.provideRetrofit again.
    return provideRetrofit(contextProvider.get(), httpClientProvider.get(), converterFactoryProvider.get(), callAdapterFactoryProvider.get());
  }

  public static RetrofitModule_ProvideRetrofitFactory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
    return new RetrofitModule_ProvideRetrofitFactory(contextProvider, httpClientProvider, converterFactoryProvider, callAdapterFactoryProvider);
  }

  public static Retrofit provideRetrofit(Context context, OkHttpClient httpClient,
      Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory) {
    // If the module method returns null, an exception is raised here before the null can reach any
    // injection site.
    return Preconditions.checkNotNullFromProvides(RetrofitModule.provideRetrofit(context, httpClient, converterFactory, callAdapterFactory));
  }
}
