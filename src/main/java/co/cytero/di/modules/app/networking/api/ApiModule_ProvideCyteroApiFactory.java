/*
 * get() resolves Retrofit from the stored provider and hands it to the static provideCyteroApi,
 * which calls ApiModule and throws if that returns null. create() only wraps the provider in a new
 * factory.
 */
package co.cytero.di.modules.app.networking.api;

import co.cytero.videoapp.api.CyteroApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger factory for CyteroApi, created from the Retrofit binding.
 */
public final class ApiModule_ProvideCyteroApiFactory implements Factory<CyteroApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideCyteroApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CyteroApi get() {
    return provideCyteroApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideCyteroApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideCyteroApiFactory(retrofitProvider);
  }

  public static CyteroApi provideCyteroApi(Retrofit retrofit) {
    // This static form lets a caller that already holds a Retrofit skip the provider while keeping
    // the same null check.
    return Preconditions.checkNotNullFromProvides(ApiModule.provideCyteroApi(retrofit));
  }
}
