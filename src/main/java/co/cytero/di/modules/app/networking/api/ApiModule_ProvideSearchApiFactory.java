/*
 * Supplies SearchApi from an OkHttpClient rather than from Retrofit, by passing the resolved
 * client to ApiModule.provideSearchApi. The factory holds no state beyond the client provider and
 * does no caching, so each get() reaches the module method again.
 */
package co.cytero.di.modules.app.networking.api;

import co.cytero.core.data.network.api.SearchApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideSearchApiFactory implements Factory<SearchApi> {
  private final Provider<OkHttpClient> httpClientProvider;

  public ApiModule_ProvideSearchApiFactory(Provider<OkHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public SearchApi get() {
    return provideSearchApi(httpClientProvider.get());
  }

  public static ApiModule_ProvideSearchApiFactory create(
      Provider<OkHttpClient> httpClientProvider) {
    return new ApiModule_ProvideSearchApiFactory(httpClientProvider);
  }

  public static SearchApi provideSearchApi(OkHttpClient httpClient) {
    // A null returned by the module becomes an exception here.
    return Preconditions.checkNotNullFromProvides(ApiModule.provideSearchApi(httpClient));
  }
}
