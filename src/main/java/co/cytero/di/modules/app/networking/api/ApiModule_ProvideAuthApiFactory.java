package co.cytero.di.modules.app.networking.api;

import co.cytero.core.data.network.api.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger factory for AuthApi, built from the Retrofit binding.
 */
public final class ApiModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideAuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    return provideAuthApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideAuthApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideAuthApiFactory(retrofitProvider);
  }

  public static AuthApi provideAuthApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.provideAuthApi(retrofit));
  }
}
