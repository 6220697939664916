/*
 * Supplies PlayUrlApi from the Retrofit binding by delegating to ApiModule.providePlayUrlApi. The
 * factory keeps only the Retrofit provider and resolves it on each get().
 */
package co.cytero.di.modules.app.networking.api;

import co.cytero.core.data.network.api.PlayUrlApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvidePlayUrlApiFactory implements Factory<PlayUrlApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvidePlayUrlApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlayUrlApi get() {
    return providePlayUrlApi(retrofitProvider.get());
  }

  public static ApiModule_ProvidePlayUrlApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvidePlayUrlApiFactory(retrofitProvider);
  }

  public static PlayUrlApi providePlayUrlApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws when the module method yields null, so consumers of
    // PlayUrlApi never receive null from this binding.
    return Preconditions.checkNotNullFromProvides(ApiModule.providePlayUrlApi(retrofit));
  }
}
