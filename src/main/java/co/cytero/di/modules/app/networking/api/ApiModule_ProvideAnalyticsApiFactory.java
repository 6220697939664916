/*
 * Supplies AnalyticsApi by passing an OkHttpClient to ApiModule.provideAnalyticsApi, so unlike the
 * Retrofit-based API factories beside it, it depends on the HTTP client directly. get() resolves
 * the client and calls the static provider, where checkNotNullFromProvides turns a null result
 * into an exception.
 */
package co.cytero.di.modules.app.networking.api;

import co.cytero.core.data.network.api.AnalyticsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideAnalyticsApiFactory implements Factory<AnalyticsApi> {
  private final Provider<OkHttpClient> httpClientProvider;

  public ApiModule_ProvideAnalyticsApiFactory(Provider<OkHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public AnalyticsApi get() {
    return provideAnalyticsApi(httpClientProvider.get());
  }

  public static ApiModule_ProvideAnalyticsApiFactory create(
      Provider<OkHttpClient> httpClientProvider) {
    return new ApiModule_ProvideAnalyticsApiFactory(httpClientProvider);
  }

  public static AnalyticsApi provideAnalyticsApi(OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(ApiModule.provideAnalyticsApi(httpClient));
  }
}
