/*
 * Builds the Converter.Factory binding from a Gson instance. get() pulls Gson from the injected
 * provider and passes it to the static provideConverterFactory, which calls RetrofitModule and
 * rejects a null result.
 */
package co.cytero.di.modules.app.networking;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class RetrofitModule_ProvideConverterFactoryFactory implements Factory<Converter.Factory> {
  private final Provider<Gson> gsonProvider;

  public RetrofitModule_ProvideConverterFactoryFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Converter.Factory get() {
    // Gson is resolved on every call and nothing is cached here, so each get() goes through the
    // module method again.
    return provideConverterFactory(gsonProvider.get());
  }

  public static RetrofitModule_ProvideConverterFactoryFactory create(Provider<Gson> gsonProvider) {
    return new RetrofitModule_ProvideConverterFactoryFactory(gsonProvider);
  }

  public static Converter.Factory provideConverterFactory(Gson gson) {
    return Preconditions.checkNotNullFromProvides(RetrofitModule.provideConverterFactory(gson));
  }
}
